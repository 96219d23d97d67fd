/*
 * Hides itself as INVISIBLE while selected, so it keeps its layout space, and shows itself as
 * VISIBLE otherwise. Visibility is set in each constructor and after every setSelected call,
 * except in the layout editor, where it is left alone.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * Set this to {@link View#INVISIBLE} when selected and {@link View#VISIBLE} when unselected.
 */
public class SolleVikVisibleWhenNotSelectedFrameLayout extends FrameLayout {

    public SolleVikVisibleWhenNotSelectedFrameLayout(Context context) {
        super(context);
        updateVisibility();
    }

    public SolleVikVisibleWhenNotSelectedFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateVisibility();
    }

    public SolleVikVisibleWhenNotSelectedFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateVisibility();
    }

    /**
     * Any visibility set elsewhere is overwritten at the next selection change.
     */
    private void updateVisibility() {
        if (isInEditMode()) {
            return;
        }
        if (isSelected()) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so isSelected() already returns the new state.
        super.setSelected(selected);
        updateVisibility();
    }
}
