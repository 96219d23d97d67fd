/*
 * Checks TriToggleButton's drawable state after setState, and how ItemField binds to a child view
 * by id and writes a value into it: text into a TextView, nothing into a view without text.
 */
package com.belberio.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.sdk.utils.ui.button.TriToggleButton;
import com.belberio.sdk.utils.ui.list.prototype.ItemField;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The utils SDK's widgets and list helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilsWidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void setStateShowsTheNewStateToStateListDrawables() {
        TriToggleButton button = new TriToggleButton(app);
        button.setState(1);
        // State 1 must put the state_two attribute into the drawable state, which is what
        // StateListDrawables match against.
        assertTrue(Arrays.stream(button.getDrawableState()).anyMatch(s -> s == R.attr.state_two));
    }

    /**
     * Gives the view id 1 inside a new FrameLayout, so the field created with id 1 finds it when
     * initField searches the parent.
     */
    private static <T extends View> ItemField<T> boundField(T view) {
        FrameLayout parent = new FrameLayout(view.getContext());
        view.setId(1);
        parent.addView(view);
        ItemField<T> field = new ItemField<>("field", 1);
        field.initField(parent);
        return field;
    }

    @Test
    public void updateValueSetsTheTextOfATextView() {
        TextView text = new TextView(app);
        boundField(text).updateValue("x");
        assertEquals("x", text.getText().toString());
    }

    @Test
    public void updateValueLeavesAViewWithoutTextUnchanged() {
        ImageView image = new ImageView(app);
        boundField(image).updateValue("x");
        // An ImageView stays without a drawable, and updateValue throws nothing.
        assertEquals(null, image.getDrawable());
    }
}
