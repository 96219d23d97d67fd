/*
 * Robolectric tests for the colour manager: persistence of the theme colour and user colours
 * across simulated process restarts, the events sent to a ColorEventReceiver, and which colours
 * are available with and without the purchase. restart drops the singleton so the next getInstance
 * reads stored preferences again. tearDown clears it and relocks products so no state leaks
 * between tests.
 */
package com.belberio.bassboost.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.ColorManager;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.receivers.ColorEventReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeColorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A new process: the colour manager reads the preferences again. */
    private ColorManager restart() {
        // Clears the private static singleton by reflection, so getInstance builds a new manager
        // from what was saved.
        ReflectionHelpers.setStaticField(ColorManager.class, "sInstance", null);
        return ColorManager.getInstance(context);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(ColorManager.class, "sInstance", null);
        // Relocks products because the availability test unlocks them.
        ProductManager.getInstance(context).lockProducts();
    }

    @Test
    public void themeAndUserColorsAreKeptAcrossStarts() {
        ColorManager colorManager = restart();
        final List<Color> changes = new ArrayList<>();
        final List<Long> deletions = new ArrayList<>();
        // Records the theme-change and deletion events so the test can check what the receiver was
        // given.
        ColorEventReceiver receiver = new ColorEventReceiver(context) {
            @Override
            protected void onThemeColorChanged(Color newColor) {
                changes.add(newColor);
            }

            @Override
            protected void onColorDeleted(long colorId) {
                deletions.add(colorId);
            }
        };
        ColorEventReceiver.register(receiver);
        // The built-in palette holds 16 colours before any user colour is added.
        assertEquals(16, colorManager.getColors().size());
        assertTrue(colorManager.setThemeColor(colorManager.getById(3)));
        Color mine = new Color(0xFF123456);
        Color other = new Color(0xFF654321);
        assertTrue(colorManager.addUserColor(mine));
        assertTrue(colorManager.addUserColor(other));
        // Receiver events are delivered through the main looper, so it is idled before the lists
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, changes.get(0).getId());

        // After the restart the theme choice and the added colour must come back from storage, not
        // from memory.
        colorManager = restart();
        assertEquals(3, colorManager.getThemeColor().getId());
        assertEquals(0xFF123456, colorManager.getById(mine.getId()).getValue());
        assertTrue(colorManager.deleteUserColor(colorManager.getById(other.getId())));
        shadowOf(Looper.getMainLooper()).idle();
        // The deletion event carries the id of the deleted colour.
        assertEquals(other.getId(), (long) deletions.get(0));

        colorManager = restart();
        // 16 built-in colours plus 2 added minus 1 deleted gives 17 after the next restart.
        assertEquals(17, colorManager.getColors().size());
        assertTrue(colorManager.isUserColor(colorManager.getById(mine.getId())));
        ColorEventReceiver.unregister(receiver);
    }

    @Test
    public void onlyTheFirstThreeColorsAreFreeUntilTheTemplateIsBought() {
        ColorManager colorManager = restart();
        // Checks one of the trial colours, then a higher id, before and after the unlock.
        assertTrue(colorManager.isColorAvailable(colorManager.getById(ColorManager.FREE_TRIAL_COLOR_ID_2)));
        assertFalse(colorManager.isColorAvailable(colorManager.getById(4)));
        ProductManager.getInstance(context).unlockProducts();
        assertTrue(colorManager.isColorAvailable(colorManager.getById(16)));
    }
}
