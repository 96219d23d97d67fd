/*
 * Exercises StartActivity's menus under Robolectric: the colour picker, theme-colour changes
 * reaching the main background and the service notification, and the navigation drawer's entries.
 * Each test starts the main service and then builds StartActivity. setUp clears owned IAB
 * purchases and the three store singletons so every test begins with nothing bought; tearDown
 * exits the service and clears them again. Started intents are read one at a time from the
 * application's shadow, so startMainScreen drops any the start itself queued. Colour rows are
 * fetched only after scrolling to them, since a RecyclerView binds view holders only for laid-out
 * rows.
 */
package com.belberio.bassboost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belberio.bassboost.audio.effects.EffectsManager;
import com.belberio.bassboost.models.ColorManager;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.store.InAppFactory;
import com.belberio.bassboost.store.InAppsManager;
import com.belberio.bassboost.store.ProductsManager;
import com.belberio.bassboost.service.MainService;
import com.belberio.bassboost.ui.activities.ColorSelectionActivity;
import com.belberio.bassboost.ui.activities.StartActivity;
import com.belberio.bassboost.ui.tutorial.TutorialActivity;
import com.android.vending.billing.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenMenusTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final LocalParseServerRule parse = new LocalParseServerRule();
    /**
     * Kept so tests can drive the screen's lifecycle and find its views.
     */
    private ActivityController<StartActivity> main;

    @Before
    public void setUp() throws Exception {
        forgetPurchases();
        AppStart.bindServices(app);
    }

    private void startMainScreen() {
        AppStart.startMainService(app, new Intent(app, MainService.class));
        main = Robolectric.buildActivity(StartActivity.class).setup();
        // After this, nextStarted() returns only intents launched by the test's own clicks.
        shadowOf(app).clearNextStartedActivities();
    }

    /** A first start: nothing bought, and no store singletons left from another test. */
    private static void forgetPurchases() {
        // OWNED and paid are static on IabHelper and outlive a test, so they are reset here.
        IabHelper.OWNED.clear();
        IabHelper.paid = false;
        for (Class<?> singleton : new Class<?>[]{InAppsManager.class, ProductsManager.class, ProductManager.class}) {
            // Nulls each class's static instance field.
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
    }

    @After
    public void tearDown() {
        // Every test calls startMainScreen, so the service instance exists here.
        MainService.instance.exit();
        forgetPurchases();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper so posted UI work finishes before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Each call pops the oldest queued started intent; it returns null once none remain.
        return shadowOf(app).getNextStartedActivity();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Without scrolling and idling first, a row outside the laid-out range (such as 16) would
        // have no view holder and this would return null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void colorMenuPicksAddsAndDeletesThemeColors() {
        startMainScreen();
        shadowOf(main.get()).clickMenuItem(R.id.action_color);
        Intent intent = nextStarted();
        // The intent the menu started builds the picker; visible() attaches it so the list lays
        // out its rows.
        ColorSelectionActivity picker = Robolectric.buildActivity(ColorSelectionActivity.class, intent).setup().visible().get();
        RecyclerView list = picker.findViewById(R.id.color_selection_list);
        ColorManager colors = ColorManager.getInstance(app);

        // The colour at row 2 is the one with FREE_TRIAL_COLOR_ID_2, as the check below relies on;
        // picking it recolours the main root background.
        row(list, 2).itemView.performClick();
        idle();
        int value = colors.getById(ColorManager.FREE_TRIAL_COLOR_ID_2).getValue();
        assertEquals(value, ((ColorDrawable) main.get().findViewById(R.id.main_activity_root).getBackground()).getColor());
        // An active effect plus a stopped main screen lead to a notification whose color field
        // must carry the chosen colour.
        EffectsManager.getInstance().getEffect(0).setIsActive(app, true);
        main.pause().stop();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(value, shadowOf(notifications).getAllNotifications().get(0).color);
        EffectsManager.getInstance().getEffect(0).setIsActive(app, false);

        // With nothing bought, clicking row 3 starts ui.activities.StoreActivity, as the next
        // started intent shows.
        row(list, 3).itemView.performClick();
        assertEquals(com.belberio.bassboost.ui.activities.StoreActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(3, colors.getThemeColor().getId());

        // Confirming the add dialog (an androidx AlertDialog) adds one colour, 16 → 17, so the new
        // colour sits at position 16.
        picker.findViewById(R.id.color_selection_add).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(17, colors.getColors().size());
        // A long click opens ColorDeletionFragment, whose dialog is a platform
        // android.app.AlertDialog, not the androidx one.
        row(list, 16).itemView.performLongClick();
        idle();
        DialogFragment deletion = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("ColorDeletionFragment");
        ((android.app.AlertDialog) deletion.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting a colour that is not the theme leaves the theme id at 3.
        assertEquals(16, colors.getColors().size());
        assertEquals(3, colors.getThemeColor().getId());

        // Deleting the theme colour itself falls back to the default colour.
        ProductManager.getInstance(app).unlockProducts();
        picker.findViewById(R.id.color_selection_add).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        row(list, 16).itemView.performClick();
        // The theme is now the colour at index 16, the one just added.
        assertEquals(colors.getColors().get(16).getId(), colors.getThemeColor().getId());
        row(list, 16).itemView.performLongClick();
        idle();
        deletion = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("ColorDeletionFragment");
        ((android.app.AlertDialog) deletion.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ColorManager.DEFAULT_COLOR_ID, colors.getThemeColor().getId());
    }

    @Test
    public void aDestroyedMainScreenNoLongerTakesThemeColors() {
        startMainScreen();
        // The root is kept after destroy so its background can still be read.
        View root = main.get().findViewById(R.id.main_activity_root);
        int value = ((ColorDrawable) root.getBackground()).getColor();
        main.pause().stop().destroy();
        ColorManager colors = ColorManager.getInstance(app);
        colors.setThemeColor(colors.getById(ColorManager.FREE_TRIAL_COLOR_ID_1));
        idle();
        // A theme change after destroy must leave the old background colour in place.
        assertEquals(value, ((ColorDrawable) root.getBackground()).getColor());
    }

    @Test
    public void drawerEntriesRunTheirActions() {
        startMainScreen();
        // The drawer fragment's view is itself the ListView.
        ListView drawer = (ListView) main.get().getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // With nothing bought the drawer has 5 entries.
        assertEquals(5, drawer.getAdapter().getCount());
        // Expected targets in drawer order: activities are compared by class name, web pages by
        // the intent's data string.
        String[] targets = {com.belberio.bassboost.ui.store.StoreActivity.class.getName(), TutorialActivity.class.getName(),
                "http://terms.example/static/cgu/bassbooster.html",
                com.belberio.sdk.libappli.support.ui.SupportActivity.class.getName(),
                "https://play.google.com/store/search?q=pub:Example+Apps"};
        for (int i = 0; i < targets.length; i++) {
            // A fresh row view is built for position i, and i is used as its id too.
            drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            Intent started = nextStarted();
            // Intents with a component are activities; the others are compared by their URI.
            assertEquals(targets[i], started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString());
        }
    }

    @Test
    public void drawerHasNoStoreOnceTheFullVersionIsBought() {
        // With the full version owned, the store entry is dropped: 4 entries remain and the
        // tutorial comes first.
        IabHelper.OWNED.add(InAppFactory.generateSkuId("fullversion"));
        startMainScreen();
        ListView drawer = (ListView) main.get().getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals(4, drawer.getAdapter().getCount());
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        assertEquals(TutorialActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
