/*
 * Drives the rating dialog and the support form through Robolectric activities and checks their
 * effects as broadcasts and started activities recorded by the shadow application. Each rating
 * test calls rateIfAppropriate three times on a fresh FragmentActivity, because only the third
 * call shows the dialog. It then idles the main looper so the fragment transaction and the button
 * handlers run. The support test builds SupportActivity from the intent that Support.start queued,
 * so the form gets whatever the builder put into that intent.
 */
package com.belberio.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belberio.android.sdk.ratings.Ratings;
import com.belberio.android.sdk.support.R;
import com.belberio.android.sdk.support.Support;
import com.belberio.android.sdk.support.SupportActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The ratings and support SDKs of com.belberio.android.sdk. */
@RunWith(RobolectricTestRunner.class)
public class RatingsSupportTest {

    /**
     * The default strategy shows the dialog on every third call, and never once the app is rated;
     * OK with no star keeps the dialog open and sends nothing, with stars it sends the rating.
     */
    @Test
    public void ratingShowsEveryThirdTimeUntilRated() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();

        // Each call makes a new Ratings object, so the call count that makes the third call return
        // true is kept outside any single instance.
        assertFalse(Ratings.with(activity).rateIfAppropriate(fm));
        assertFalse(Ratings.with(activity).rateIfAppropriate(fm));
        assertTrue(Ratings.with(activity).rateIfAppropriate(fm));
        // The dialog fragment is added through the main looper, and idling runs that before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag("RatingFragment").isAdded());
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fm.findFragmentByTag("RatingFragment")).getDialog();
        // The list is read again after the clicks, so a broadcast sent later appears at index
        // before.
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        int before = sent.size(); // the app's install broadcast
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // With no star chosen, the positive button leaves the dialog open and no broadcast is
        // added.
        assertEquals(before, sent.size());
        ((RatingBar) dialog.findViewById(com.belberio.android.sdk.ratings.R.id.fragment_rating_rating_bar)).setRating(4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // A delta of 0 requires exactly the four stars that were set on the bar.
        assertEquals(4f, sent.get(before).getFloatExtra("com.belberio.android.sdk.ratings.EXTRA_RATING_VALUE", -1), 0);

        // Once a rating is saved, none of the next three calls shows the dialog, although the
        // third would otherwise be due.
        Ratings.saveRating(activity, 4f);
        for (int i = 0; i < 3; i++) {
            assertFalse(Ratings.with(activity).rateIfAppropriate(fm));
        }
    }

    /** Back (a cancel) closes the rating dialog and sends CANCELLED, as the negative button does. */
    @Test
    public void ratingDialogCancelSendsCancelled() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The return values are ignored; three calls are just enough to bring the dialog up.
        for (int i = 0; i < 3; i++) {
            Ratings.with(activity).rateIfAppropriate(fm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fm.findFragmentByTag("RatingFragment")).getDialog();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        int before = sent.size();
        // cancel() stands for the back key, not a button press.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("com.belberio.android.sdk.ratings.ACTION_RATING_CANCELLED", sent.get(before).getAction());
    }

    /** The support form: too short a message only toasts; a long one mails the chosen category. */
    @Test
    public void supportFormMailsCategoryAndMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // start only queues the activity intent on the shadow application; it is read back on the
        // next line.
        Support.to("help@app.example").addDefaultCategories(app).start(app);
        Intent start = shadowOf(app).getNextStartedActivity();
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, start).setup().get();

        EditText message = activity.findViewById(R.id.idEditText);
        Button send = activity.findViewById(R.id.idButton);
        message.setText("Too short");
        // This text is short enough to fail the length check, so the form shows a toast and starts
        // no activity.
        send.performClick();
        assertEquals(2131951655, R.string.stringShortMessage);
        assertEquals(activity.getString(R.string.stringShortMessage), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((Spinner) activity.findViewById(R.id.idSpinner)).setSelection(1);
        String text = "The bass boost stops when the screen turns off, every time.";
        message.setText(text);
        send.performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Reads the same array the spinner lists, so index 1 here matches the selection made
        // above.
        String subject = app.getResources().getStringArray(R.array.support_default_categories)[1];
        String uri = mail.getData().toString();
        // Uri.encode also escapes the at sign in the address; startsWith allows more query
        // parameters after the body.
        assertTrue(uri, uri.startsWith("mailto:help%40app.example?subject=" + Uri.encode(subject)
                + "&body=" + Uri.encode(text)));
    }
}
