/*
 * Inflates a page's layout into the parent. Page content given as file text goes straight to the
 * runtime inflater; any other content is a layout resource, which is opened as an XML parser and
 * inflated.
 */
package com.ralvalor.android.sdk.dynamic_screen.core.binder;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ViewGroup;

import inflater.ScreenInflater;
import layout.PageLayoutContent;
import pages.navigation.DynamicConfiguration;

/**
 * Builds a configuration page's views into a parent with the run-time inflater.
 */
public class ScreenViewBinder {

    private final ScreenInflater inflater;

    public ScreenViewBinder(Context context) {
        inflater = new ScreenInflater(context);
    }

    public void bind(DynamicConfiguration.Page page, ViewGroup parent) {
        PageLayoutContent content = page.getPageLayoutContent();
        if (content instanceof PageLayoutContent.PageFile) {
            inflater.inflateFile(((PageLayoutContent.PageFile) content).getText(), parent);
        } else {
            // Content that is not a PageFile must be a ResourceLayout, or this cast throws.
            int layoutId = ((PageLayoutContent.ResourceLayout) content).getLayoutId();
            // try-with-resources closes the parser after inflation, even if inflation throws.
            try (XmlResourceParser layout = parent.getResources().getLayout(layoutId)) {
                inflater.inflate(layout, parent);
            }
        }
    }
}
