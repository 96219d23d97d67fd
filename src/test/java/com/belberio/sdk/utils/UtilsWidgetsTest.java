package com.belberio.sdk.utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belberio.sdk.utils.ui.button.TriToggleButton;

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
        assertTrue(Arrays.stream(button.getDrawableState()).anyMatch(s -> s == R.attr.state_two));
    }
}
