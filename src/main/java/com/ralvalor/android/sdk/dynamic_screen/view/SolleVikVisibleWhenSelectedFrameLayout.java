/*
 * A FrameLayout that is visible only while it is selected. Each constructor and each setSelected
 * call works visibility out again from isSelected. An unselected view becomes INVISIBLE, so it
 * still takes up its space in the layout.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public class SolleVikVisibleWhenSelectedFrameLayout extends FrameLayout {

    public SolleVikVisibleWhenSelectedFrameLayout(Context context) {
        super(context);
        updateVisibility();
    }

    public SolleVikVisibleWhenSelectedFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateVisibility();
    }

    public SolleVikVisibleWhenSelectedFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateVisibility();
    }

    /**
     * This returns early in the layout editor preview, so the designer always shows the view. At
     * runtime it overwrites any android:visibility set in XML.
     */
    private void updateVisibility() {
        if (this.isInEditMode()) {
            return;
        }
        if (this.isSelected()) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call comes first so that isSelected already holds the new value.
        super.setSelected(selected);
        updateVisibility();
    }
}
