/*
 * Invisible container that merges the filters of its child views into a single AndFilter. The
 * filter is built once, when inflation finishes, from whatever ViewFilterHelper collects from the
 * children at that moment. getFilter throws before that point. Drawing is switched off and
 * children are never laid out.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.filter2.ActionFilter;
import app.filter2.AndFilter;
import viewfilter.ViewFilterHelper;

import java.util.List;

public class SolleVikAndFilterView extends ViewGroup implements SolleVikFilterView {

    /**
     * Null until onFinishInflate runs; a view built in code and never inflated keeps it null.
     */
    private AndFilter andFilter;

    public SolleVikAndFilterView(Context context) {
        super(context);
        initialize();
    }

    public SolleVikAndFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SolleVikAndFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SolleVikAndFilterView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initialize();
    }

    private void initialize() {
        // The view only carries filter data, so skipping drawing avoids needless onDraw work.
        setWillNotDraw(true);
    }

    @Override
    @NonNull
    public AndFilter getFilter() {
        // Guards callers that ask for the filter before inflation, for example from a constructor.
        if (null == andFilter) {
            throw new IllegalStateException("Cannot provide filter until inflate is finished.");
        }
        return andFilter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children added or removed after inflation are not reflected, since the filter is not
        // rebuilt.
        List<ActionFilter> filters = ViewFilterHelper.getChildFilters(this);
        andFilter = new AndFilter(filters);
    }

    /**
     * ViewGroup declares onLayout abstract, so an override is required; leaving it empty means
     * children never receive positions.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing.
    }

}
