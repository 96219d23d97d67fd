/*
 * Exercises the library's splash ads, pushes, rating and update dialogs, support form and dialog
 * queue through app sessions under Robolectric. Each session() destroys the previous service,
 * starts MainService and waits for the version check when a version is set. It then drains
 * leftover activity starts, builds StartActivity and collects what it starts. The local Parse rule
 * answers latestVersion from the mutable version map and fetchAd from the ad field, throwing when
 * no ad is set. Because those functions read the fields on each call, tests set them before their
 * sessions. Logged events are read back from the server's event list by name.
 */
package com.belberio.bassboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.belberio.bassboost.push.PushActivity;
import com.belberio.bassboost.service.MainService;
import com.belberio.bassboost.ui.activities.StartActivity;
import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.actiontracker.TrackerActionManager;
import com.belberio.sdk.libappli.actiontracker.action.TrackerActionInstallationSplash;
import com.belberio.sdk.libappli.ads.SplashActivity;
import com.belberio.sdk.libappli.popup.ratings.RatingDialogParams;
import com.belberio.sdk.libappli.popup.update.UpdateNotifierDialogParams;
import com.belberio.sdk.libappli.popup.update.UpdateNotifierManager;
import com.belberio.sdk.libappli.push.PushFactory;
import com.belberio.sdk.libappli.push.PushManager;
import com.belberio.sdk.libappli.support.ui.SupportActivity;
import com.belberio.sdk.utils.ui.dialog.DialogSchedulerManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * libappli's live jobs as the launch chain runs them (MainService, then the main screen's popups),
 * with the Parse stand-in serving the ad (fetchAd), the latest version (latestVersion) and files.
 */
@RunWith(RobolectricTestRunner.class)
public class LibAppliTest {
    /**
     * The store page that the rating and update dialogs are expected to open.
     */
    private static final String STORE_PAGE = "market://details?id=com.belberio.bassboostforandroidfree";

    @Rule
    public final LocalParseServerRule parse = new LocalParseServerRule();
    private Application app;
    private ServiceController<MainService> service;
    /**
     * Empty by default, which makes session() skip the update wait; tests fill it with
     * current-version and min-version.
     */
    private final Map<String, Object> version = new HashMap<>();
    /**
     * While null, fetchAd throws, so no ad can be shown unless a test sets one.
     */
    private Map<String, Object> ad;

    @Before
    public void setUp() throws Exception {
        parse.server.define("latestVersion", params -> version);
        parse.server.define("fetchAd", params -> {
            if (ad == null) throw new IllegalStateException("no ad to show");
            return ad;
        });
        app = RuntimeEnvironment.getApplication();
        AppStart.bindServices(app);
    }

    @After
    public void tearDown() {
        // Destroys the last session's service and releases PushManager after each test, whether or
        // not a push was used.
        if (service != null) service.destroy();
        PushManager.getInstance().release();
    }

    /** One session of the app: the service starts, the main screen shows its popups; returns what they start. */
    private List<Intent> session() {
        // Only one service is kept: a new session first destroys the previous one.
        if (service != null) service.destroy();
        // what InitializationThread does before it starts the service
        service = AppStart.startMainService(app, new Intent(app, MainService.class));
        // With version empty the wait ends at once; otherwise it waits until isUpToDate() differs
        // from UP_TO_DATE, so the version result is in before the main screen picks its popups.
        waitFor(() -> version.isEmpty() || UpdateNotifierManager.getInstance().isUpToDate() != UpdateNotifierManager.UP_TO_DATE);
        while (started() != null) ;
        Robolectric.buildActivity(StartActivity.class).setup();
        // One pause lets the main screen's posted work run before its starts are collected.
        pause(1);
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = started()) != null; ) intents.add(i);
        return intents;
    }

    /** Lets the main looper run and the stand-in server answer. */
    private void pause(int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads time to get server answers; an interrupt is
            // rethrown unchecked so callers need no throws clause.
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private void waitFor(BooleanSupplier condition) {
        // Up to 300 pauses of about 10 ms each, then asserts the condition, so a timeout fails
        // with it still false.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) pause(1);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Idles first so queued starts are recorded; each call consumes one start.
     */
    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private List<String> events(String name) {
        List<String> ids = new ArrayList<>();
        // Events are name and parameter pairs; for each match the EventId is collected, as the
        // string "null" when it is absent, through String.valueOf.
        for (Map.Entry<String, Map<String, Object>> event : parse.server.events) {
            if (event.getKey().equals(name)) ids.add(String.valueOf(event.getValue().get("EventId")));
        }
        return ids;
    }

    private Map<String, Object> splashAd(int type, String id) {
        // A 4 by 6 PNG gives the splash an image to load; the background color #336699 is checked
        // later on the splash's background view.
        Bitmap bitmap = Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("id", id);
        map.put("background", "#336699");
        // The picture is registered with the local server under the ad id plus ".png", so ads with
        // different ids use different files.
        map.put("picturePortrait", parse.server.file(id + ".png", png.toByteArray()));
        return map;
    }

    /** Sessions until the ad is fetched: the first one shows the tutorial. */
    private SplashActivity splashShown() {
        // The first session shows the tutorial, so the splash is expected from the second.
        session();
        List<Intent> started = session();
        // A one-element array so the lambda below can fill it; if the second session started
        // nothing yet, the splash start is awaited.
        Intent[] intent = {started.isEmpty() ? null : started.get(0)};
        waitFor(() -> intent[0] != null || (intent[0] = started()) != null);
        assertEquals(SplashActivity.class.getName(), intent[0].getComponent().getClassName());
        // Robolectric only records the start, so the splash activity is built from the captured
        // intent.
        return Robolectric.buildActivity(SplashActivity.class, intent[0]).setup().get();
    }

    @Test
    public void splashAdIsShownAndATapRunsItsAction() {
        ad = splashAd(3, "ad-url");
        ad.put("url", "https://example.org/offer");
        SplashActivity splash = splashShown();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageViewInterEdjing).getVisibility());
        assertEquals(Color.parseColor("#336699"),
                ((android.graphics.drawable.ColorDrawable) splash.findViewById(R.id.backgroundInterEdjing).getBackground()).getColor());

        // The tap is expected to finish the splash, open the ad's url and log a click after the
        // earlier display event.
        splash.findViewById(R.id.backgroundInterEdjing).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(Uri.parse("https://example.org/offer"), started().getData());
        // The click event is sent from background work, hence the wait; display was logged when
        // the splash was shown.
        waitFor(() -> events("interstitiel").contains("click"));
        assertTrue(events("interstitiel").contains("display"));
    }

    @Test
    public void aStoreAdOpensTheStoreOnItsItem() {
        ad = splashAd(1, "ad-store");
        // A type 1 ad with storeItemId is expected to open StoreActivity with the item and the
        // splash id as extras.
        ad.put("storeItemId", "fullversion");
        splashShown().findViewById(R.id.backgroundInterEdjing).performClick();
        Intent store = started();
        assertEquals(com.belberio.bassboost.ui.store.StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("fullversion", store.getStringExtra("inAppIdToPurchase"));
        assertEquals("ad-store", store.getStringExtra("splashId"));
    }

    @Test
    public void closingTheSplashCancelsIt() {
        ad = splashAd(3, "ad-url");
        ad.put("url", "https://example.org/offer");
        SplashActivity splash = splashShown();
        splash.findViewById(R.id.buttonCloseInterEdjing).performClick();
        assertTrue(splash.isFinishing());
        // Closing starts nothing and logs no click.
        assertNull(started());
        assertFalse(events("interstitiel").contains("click"));
    }

    @Test
    public void anAdAlreadyDoneIsSkipped() {
        // With com.example.other installed in Robolectric's package manager, the type 4 ad for it
        // is expected to be skipped: the second session starts nothing, and nothing arrives after
        // 100 more pauses.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(installed);
        ad = splashAd(4, "ad-install");
        ad.put("package", "com.example.other");
        session();
        assertTrue(session().isEmpty());
        pause(100);
        assertNull(started());
    }

    @Test
    public void anAdOfAnUnknownTypeIsNotShown() {
        // Type 9 gets no splash: two sessions and 50 more pauses start nothing.
        ad = splashAd(9, "ad-unknown");
        session();
        session();
        pause(50);
        assertNull(started());
    }

    @Test
    public void anInstallFromASplashIsTrackedForADay() {
        ad = splashAd(4, "ad-install");
        ad.put("package", "com.example.other");
        SplashActivity splash = splashShown();
        splash.findViewById(R.id.backgroundInterEdjing).performClick();
        // A type 4 ad's tap opens the Play Store page for its package.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.other"), started().getData());

        // the installed app announces itself on its first start
        Intent installed = new Intent("com.belberio.sdk.libappli.action.BROADCAST_INSTALL");
        Bundle bundle = new Bundle();
        bundle.putString("packageName", "com.example.other");
        installed.putExtra("bundle", bundle);
        app.sendBroadcast(installed);
        // A matching broadcast logs installAfterSplash with the id DownloadApp_ followed by the
        // package name.
        waitFor(() -> events("installAfterSplash").contains("DownloadApp_com.example.other"));

        // the intent was consumed; one past its day is not matched
        parse.server.events.clear();
        // A new action with a time one millisecond in the past is added; with the first action
        // consumed, the repeated broadcast must log nothing.
        TrackerActionManager.getInstance().addAction(new TrackerActionInstallationSplash("appInstall",
                System.currentTimeMillis() - 1, "com.example.other", "ad-old", null));
        app.sendBroadcast(installed);
        pause(50);
        assertTrue(events("installAfterSplash").isEmpty());
    }

    @Test
    public void aPushIsParsedKeptAndShownAtStart() {
        // k 4 maps to PushOpenUrl, the same index as in the types array of the factory test below.
        Intent push = new Intent(app, PushActivity.class).putExtra("com.parse.Data",
                "{\"k\":4,\"id\":\"push-1\",\"alert\":\"News\",\"m\":\"Read our news?\",\"u\":\"https://example.org/news\"}");
        // create() alone is enough: PushActivity starts MainActivity and leaves the parsed push in
        // PushManager.
        Robolectric.buildActivity(PushActivity.class, push).create();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(PushManager.getInstance().getPush() instanceof com.belberio.bassboost.push.PushOpenUrl);

        session();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog takes the push out of the manager, so it is not shown again.
        assertNull(PushManager.getInstance().getPush());
        // The positive button opens the push's u link and logs validate and click events.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse("https://example.org/news"), started().getData());
        waitFor(() -> events("pushNotification").contains("validate"));
        assertTrue(events("pushNotification").contains("click"));
    }

    @Test
    public void aReceivedPushOfAnUnknownTypeIsDropped() {
        // setPackage limits the broadcast to the app's own receivers; k 9 is expected to post no
        // notification.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", "{\"k\":9,\"id\":\"p\",\"alert\":\"a\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void pushFactoryBuildsTheTypeNamedInTheData() {
        InitializationThread.initConfigs(app);
        Class<?>[] types = {com.belberio.bassboost.push.PushMessage.class, com.belberio.bassboost.push.PushInstallApp.class,
                com.belberio.bassboost.push.PushOpenService.class, com.belberio.bassboost.push.PushOpenStore.class,
                com.belberio.bassboost.push.PushOpenUrl.class};
        // k is the index into types: 0 gives PushMessage and 4 gives PushOpenUrl; the same keys m,
        // u, p, s and i are sent for every k.
        for (int k = 0; k < types.length; k++) {
            Bundle extras = new Bundle();
            extras.putString("com.parse.Data", "{\"k\":" + k + ",\"id\":\"p\",\"alert\":\"a\",\"m\":\"\",\"u\":\"u\",\"p\":\"p\",\"s\":\"s\",\"i\":\"i\"}");
            assertEquals(types[k], PushFactory.createPush(extras).getClass());
        }
        Bundle unknown = new Bundle();
        unknown.putString("com.parse.Data", "{\"k\":9,\"id\":\"p\",\"alert\":\"a\"}");
        // An unknown k gives null, a missing id gives a push marked invalid, and a null bundle
        // gives null.
        assertNull(PushFactory.createPush(unknown));
        Bundle noId = new Bundle();
        noId.putString("com.parse.Data", "{\"k\":0,\"alert\":\"a\"}");
        assertTrue(PushFactory.createPush(noId).isInvalid());
        assertNull(PushFactory.createPush(null));
    }

    @Test
    public void theRatingDialogOnTheThirdSessionLeadsToTheStoreOrTheSupportForm() {
        session();
        session();
        // No dialog is showing after the first two sessions; the third one shows the rating
        // dialog.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        session();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(2);
        assertEquals(View.VISIBLE, rating.findViewById(R.id.relativeLayoutImprovements).getVisibility());
        rating.findViewById(R.id.buttonImprovements).performClick();
        Intent support = started();
        assertEquals(SupportActivity.class.getName(), support.getComponent().getClassName());
        assertFalse(rating.isShowing());

        // four stars or more: the store page
        DialogSchedulerManager.getInstance().register(new RatingDialogParams(5, 4.0f));
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(4);
        assertEquals(Uri.parse(STORE_PAGE), started().getData());
    }

    @Test
    public void theUpdateDialogIsSkippableOrForcedAndDownloadOpensTheStore() {
        // With current-version 3.0 and min-version 2.0, the second session shows an update dialog
        // with a visible negative button.
        version.put("current-version", "3.0");
        version.put("min-version", "2.0");
        session();
        session();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse(STORE_PAGE), started().getData());

        // Raising min-version to 2.5 makes the next dialog not cancelable and hides its negative
        // button.
        version.put("min-version", "2.5");
        session();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void theSupportFormNeedsTenCharactersThenSendsAMail() {
        session();
        // The object extra 1 selects the subject at index 1 of string_array_support_object, as
        // checked below.
        SupportActivity form = Robolectric.buildActivity(SupportActivity.class,
                new Intent(app, SupportActivity.class).putExtra("object", 1)).setup().get();
        EditText body = form.findViewById(R.id.editTextBody);
        // "Too short" has 9 characters, one under ten, so only the error toast appears and nothing
        // is started.
        body.setText("Too short");
        form.findViewById(R.id.buttonSend).performClick();
        assertEquals(app.getString(R.string.support_error_message_too_short), ShadowToast.getTextOfLatestToast());
        assertNull(started());

        body.setText("The bass boost stops after a call.");
        form.findViewById(R.id.buttonSend).performClick();
        // Sending wraps a SEND intent in a chooser, addressed to the first support address, whose
        // text starts with the body and includes the app name line.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.getResources().getStringArray(R.array.string_array_support_mail_address)[0],
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app.getResources().getStringArray(R.array.string_array_support_object)[1],
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("The bass boost stops after a call."));
        assertTrue(text.contains("AppName: bassboost for Android"));
    }

    @Test
    public void theDialogQueueShowsOneDialogAtATimeInRegistrationOrder() {
        session();
        ShadowDialog.reset();
        DialogSchedulerManager queue = DialogSchedulerManager.getInstance();
        // With two dialogs registered together only the update dialog shows; dismissing it with
        // the negative button lets the queue show the rating dialog next.
        queue.register(new UpdateNotifierDialogParams(true));
        queue.register(new RatingDialogParams(5, 4.0f));
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pause(1);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertTrue(rating.findViewById(R.id.ratingBar) != null);
    }
}
