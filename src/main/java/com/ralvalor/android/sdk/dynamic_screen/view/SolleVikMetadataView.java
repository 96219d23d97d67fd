package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Invisible holder of a page's action views (id ds_metadata_id); it neither draws nor lays out.
 */
public class SolleVikMetadataView extends ViewGroup {

    public SolleVikMetadataView(Context context) {
        super(context);
        setWillNotDraw(true);
    }

    public SolleVikMetadataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
