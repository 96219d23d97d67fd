// Stand-in for AppLovin MAX's MaxNativeAdView: inflates the binder's layout; a rendered ad writes its
// title, body and call to action into the bound text views.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    void render(String title) {
        setText(binder.titleTextViewId, title);
        setText(binder.bodyTextViewId, "Stand-in native ad");
        setText(binder.callToActionButtonId, "Open");
    }

    public void recycle() {
        render("");
    }

    private void setText(int id, String text) {
        View view = id == 0 ? null : findViewById(id);
        if (view instanceof TextView) ((TextView) view).setText(text);
    }
}
