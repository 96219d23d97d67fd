/*
 * Robolectric tests that drive the app's dialogs through their public helpers and check what the
 * user would see and what each button does. Each test shows a dialog, finds it through
 * ShadowDialog or the activity's fragment manager, reads its views, and clicks its buttons.
 * Dialogs shown as fragments need the main looper idled before they can be found. HostActivity
 * records rating callbacks so the rating test can check which one fired.
 */
package com.belberio.bassboost.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.belberio.bassboost.R;
import com.belberio.bassboost.audio.effects.EffectsManager;
import com.belberio.bassboost.config.SharedPreferenceManager;
import com.belberio.bassboost.ui.dialog.DialogHelper;
import com.belberio.bassboost.ui.dialog.RatingDialogFragment;
import com.belberio.bassboost.utils.UpdateAppHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rating.RatingManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {

    /**
     * Hosts the rating dialog and implements its callback interface, so that fragment can reach
     * the activity. Each callback appends one fixed word to clicks, so the list shows the calls
     * and their order.
     */
    public static class HostActivity extends AppCompatActivity implements RatingDialogFragment.RatingCallback {
        final List<String> clicks = new ArrayList<>();

        public void onClickActionRating() { clicks.add("rate"); }
        public void onClickActionNoRatingNow() { clicks.add("later"); }
        public void onClickActionSupport() { clicks.add("support"); }
    }

    /**
     * Built fresh for each test, because JUnit creates a new test instance for every test method.
     */
    private final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

    /**
     * Casts the found view to TextView, so it throws if the id is missing from the dialog or is
     * not a text view.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Runs the tasks queued on the paused main looper, such as fragment transactions that are
     * committed asynchronously.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void effectPageDialogs() {
        DialogHelper.showEffectUnavailable(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_title_unsupported_effect), text(dialog, R.id.titleTextView));
        // The unsupported-effect dialog hides its validation button, so it only informs.
        assertEquals(View.GONE, dialog.findViewById(R.id.validationButton).getVisibility());

        DialogHelper.showOutputUnavailable(activity);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_no_player_active_text), text(dialog, R.id.messageTextView));
        assertEquals(activity.getString(R.string.open), text(dialog, R.id.validationButton));
        // Clicking "open" must both start an ACTION_MAIN activity and dismiss the dialog.
        dialog.findViewById(R.id.validationButton).performClick();
        assertEquals(Intent.ACTION_MAIN, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unpluggingDuringAnEffectAsksForHeadphonesUntilSilenced() {
        // Effect 0 is marked active first, because the test expects the headset dialog only when
        // an effect is on.
        EffectsManager.getInstance().getEffect(0).setIsActive(activity, true);
        DialogHelper.headsetListener(activity).onUnplugged();
        EffectsManager.getInstance().release(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_no_speaker_title), text(dialog, R.id.titleTextView));
        // The "no more" button dismisses the dialog and also clears the stored flag that allows
        // this notification.
        dialog.findViewById(R.id.noMoreButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SharedPreferenceManager.getShouldDisplayHeadsetNotification(activity));
    }

    @Test
    public void updateDialogs() {
        assertEquals(UpdateAppHelper.MUST_UPDATE, UpdateAppHelper.checkAppVersion(activity, 2, 3));
        assertEquals(UpdateAppHelper.SHOULD_UPDATE, UpdateAppHelper.checkAppVersion(activity, 1, 3));
        assertEquals(UpdateAppHelper.UP_TO_DATE, UpdateAppHelper.checkAppVersion(activity, 1, 1));
        // An up-to-date result makes showPopup return false, which means nothing was shown.
        assertFalse(UpdateAppHelper.showPopup(activity, R.string.app_name, R.string.ok, R.string.cancel, "market://x", UpdateAppHelper.UP_TO_DATE));

        assertTrue(UpdateAppHelper.showPopup(activity, R.string.app_name, R.string.ok, R.string.cancel, "market://details?id=x", UpdateAppHelper.MUST_UPDATE));
        idle();
        // The popup is a DialogFragment, so it is fetched from the support fragment manager after
        // idling.
        DialogFragment must = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        // A required update cannot be cancelled and hides its negative button, leaving only the
        // button that opens the store link.
        assertFalse(must.isCancelable());
        AlertDialog dialog = (AlertDialog) must.getDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts an activity whose data is the exact link passed to showPopup.
        assertEquals("market://details?id=x", shadowOf(activity).getNextStartedActivity().getDataString());

        UpdateAppHelper.showPopup(activity, R.string.app_name, R.string.ok, R.string.cancel, "market://x", UpdateAppHelper.SHOULD_UPDATE);
        idle();
        DialogFragment should = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(should.isCancelable());
        assertEquals(View.VISIBLE, ((AlertDialog) should.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void ratingDialogButtonsReachTheHost() {
        // The first call shows the dialog and returns true. A second call while it is still shown
        // returns false.
        assertTrue(RatingManager.showRatingDialog(activity));
        idle();
        assertFalse(RatingManager.showRatingDialog(activity));
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RatingDialogFragment");
        assertNotNull(fragment.getDialog().findViewById(R.id.rating_dialog_support_button));
        fragment.getDialog().findViewById(R.id.rating_dialog_rate_button).performClick();
        idle();
        // Only the rate callback fired, so the button reaches the host activity.
        assertEquals("[rate]", activity.clicks.toString());
        // Once the rate button has closed the dialog, it can be shown again.
        assertTrue(RatingManager.showRatingDialog(activity));
    }
}
