/*
 * Exercises libappli screens and helpers under Robolectric: a phone state receiver, the gift card
 * screen against a local gift card server, JSON reading of an HTTP answer, the network request
 * manager's batches, Facebook and Google sign-in fed by accounts added to AccountManager, and the
 * social gift popups chained screen to screen. Each test starts from the configs that
 * InitializationThread.initConfigs loads. Work that finishes later is awaited with waitFor, which
 * keeps draining the main looper. Robolectric records started activities without running them, so
 * the tests build each started screen from its intent and hand its result back with receiveResult.
 */
package com.belberio.sdk.libappli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belberio.bassboost.InitializationThread;
import com.belberio.sdk.libappli.communication.internet.request.NetworkRequest;
import com.belberio.sdk.libappli.communication.internet.request.NetworkRequestManager;
import com.belberio.sdk.libappli.communication.internet.request.RequestManager;
import com.belberio.sdk.libappli.communication.internet.request.URLFactory;
import com.belberio.sdk.libappli.communication.internet.request.http.HttpRequestFactory;
import com.belberio.sdk.libappli.giftcard.GiftCardActivity;
import com.belberio.sdk.libappli.giftcard.LocalGiftCardServer;
import com.belberio.sdk.libappli.phonestate.phonecall.AbsPhoneStateReceiver;
import com.belberio.sdk.libappli.social.facebook.FacebookConstants;
import com.belberio.sdk.libappli.social.facebook.FacebookLoginActivity;
import com.belberio.sdk.libappli.social.google.GoogleConstants;
import com.belberio.sdk.libappli.social.google.GoogleLoginActivity;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.EnumSocialGiftAction;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.GiftLimitByDay;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.activities.AbstractActionActivity;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.activities.FacebookAlreadyEarnedActivity;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.activities.FacebookAskedActivity;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.activities.GooglePlusAskedActivity;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.facebook.FacebookAskOrGiveActivity;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.facebook.FacebookConnectAndShareActivity;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.googlePlus.GooglePlusAskOrGiveActivity;
import com.belberio.equalizerplus.store.rewardedaction.socialgifts.googlePlus.GooglePlusConnectAndShareActivity;
import com.belberio.sdk.libappli.store.rewardedaction.socialgifts.model.Gift;
import com.facebook.Session;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** libappli's gift card, social sign-in and social gift screens, as the app's configs set them up. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardAndSocialTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        InitializationThread.initConfigs(app);
    }

    /**
     * Polls up to 300 times, each round draining the main looper and sleeping 10 ms. A condition
     * therefore gets about 3 s of sleeping before the final assertTrue fails the test.
     */
    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads the message of the most recent dialog, or null when none was shown. Because of the
     * cast, the latest dialog must be an AlertDialog.
     */
    private String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void aPhoneStateReceiverHearsACallStateOnceAfterSeveralBroadcasts() {
        // A one-element array, so the anonymous receiver can increment a counter that the test
        // reads.
        final int[] rings = {0};
        AbsPhoneStateReceiver receiver = new AbsPhoneStateReceiver() {
            @Override protected void onCallIdle() { }
            @Override protected void onCallOffhook() { }
            @Override protected void onCallRinging() { rings[0]++; }
        };
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The same intent, with no state extra, is received twice before the call state changes.
        receiver.onReceive(app, intent);
        receiver.onReceive(app, intent);
        // The call state turns to RINGING only after both receptions. The test expects a single
        // onCallRinging call, not one per reception.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(1, rings[0]);
    }

    @Test
    public void aGiftCardCodeIsRefusedByTheServerAndAnEmptyCodeIsAskedFor() throws Exception {
        List<String> unlocks = Collections.synchronizedList(new ArrayList<>());
        // Collects the "key" extra of every local unlockProduct broadcast, so the test can show
        // that a refused code unlocks nothing.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unlocks.add(intent.getStringExtra("key"));
            }
        }, new IntentFilter("com.belberio.equalizerplus.store.product.ProductManager.unlockProduct"));
        // The server is closed at the end of the try block; the finally block then points the API
        // URL away from it.
        try (LocalGiftCardServer server = new LocalGiftCardServer()) {
            System.setProperty("libappli.api.url", server.url());
            Intent intent = new Intent(app, GiftCardActivity.class)
                    .putExtra(GiftCardActivity.KEY_PROTOCOLE, URLFactory.PROTOCOLE_HTTPS)
                    .putExtra(GiftCardActivity.KEY_HOST, URLFactory.HOST_API_EDJING);
            // The intent carries the HTTPS protocol and API host constants, yet the test expects
            // the code to reach the local server whose URL the property holds.
            GiftCardActivity screen = Robolectric.buildActivity(GiftCardActivity.class, intent).setup().get();

            // With the code field empty, the screen shows giftcard_no_code and sends no request.
            screen.findViewById(R.id.giftCardtSendButton).performClick();
            assertEquals(app.getString(R.string.giftcard_no_code), dialogMessage());
            assertTrue(server.codes.isEmpty());

            ((EditText) screen.findViewById(R.id.giftCardCodeEditText)).setText("GIFT-2026");
            screen.findViewById(R.id.giftCardtSendButton).performClick();
            // The refusal comes back over the network, so the test waits for the invalid-code
            // dialog instead of reading it at once.
            waitFor(() -> app.getString(R.string.giftcard_invalid_code).equals(dialogMessage()));
            // The server saw exactly one code, the one typed.
            assertEquals(List.of("GIFT-2026"), server.codes);
            assertTrue(unlocks.isEmpty());
            // After the refusal, the code field is emptied.
            assertEquals("", ((EditText) screen.findViewById(R.id.giftCardCodeEditText)).getText().toString());
        } finally {
            // Runs even when an assertion fails, so later code never reads the closed server's
            // URL.
            System.setProperty("libappli.api.url", "http://127.0.0.1:9/");
        }
    }

    @Test
    public void aJsonAnswerWithACharsetParameterIsReadAsJson() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/availability", exchange -> {
            byte[] body = "{\"isAvailable\":true}".getBytes(StandardCharsets.UTF_8);
            // The content type carries a charset parameter after the media type; makeRequest must
            // still recognise the body as JSON.
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/availability";
            // A GET with an empty parameter list. A JSONObject result means the body was parsed;
            // otherwise the answer is printed in the failure message.
            Object answer = HttpRequestFactory.makeRequest(HttpRequestFactory.GET, url, new ArrayList<>(), null);
            assertTrue("answer: " + answer, answer instanceof JSONObject);
            assertTrue(((JSONObject) answer).getBoolean("isAvailable"));
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    /** A request that notes its name when the request manager runs it. */
    private NetworkRequest request(String name, List<String> ran) {
        // Only run leaves a trace; the completion and error callbacks do nothing. The list
        // therefore shows which requests ran and in what order.
        return new NetworkRequest() {
            @Override public void run() { ran.add(name); }
            @Override public void onRequestCompletion() { }
            @Override public void onRequestError(int errorCode, String errorMessage) { }
        };
    }

    @Test
    public void aRequestAddedAfterThePreviousBatchRanIsRun() throws Exception {
        // Releases whatever manager earlier code left, then inits the one getInstance now returns
        // with this application.
        NetworkRequestManager.getInstance().release();
        RequestManager manager = NetworkRequestManager.getInstance();
        manager.init(app);
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        manager.addRequest(request("r1", ran));
        manager.runPendingRequest();
        // the batch's background task has ended once the serial executor runs the next task; its end
        // on the main thread (onPostExecute) waits for the main looper
        CountDownLatch taskEnded = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time in submission order, so this countdown runs only
        // after the batch's background work has returned.
        AsyncTask.SERIAL_EXECUTOR.execute(taskEnded::countDown);
        // Allows the batch 5 seconds before failing.
        assertTrue(taskEnded.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("r1"), ran);

        // The second request is added after the first batch's background work ended but before its
        // main-thread end has run, and it must still run.
        manager.addRequest(request("r2", ran));
        manager.runPendingRequest();
        // waitFor drains the main looper, so the first batch's onPostExecute runs while the test
        // waits for the second request.
        waitFor(() -> ran.size() == 2);
        assertEquals(List.of("r1", "r2"), ran);
    }

    /** A Facebook or Google account on the device, with its token, as the sign-in stand-ins read them. */
    private Account account(String name, String type, String tokenType) {
        Account account = new Account(name, type);
        // The account goes into the AccountManager shadow with the token "token-of-" plus its
        // name. The sign-in results are checked against that token.
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, tokenType, "token-of-" + name);
        return account;
    }

    /** The account chooser that the screen started answers with the account (null: cancelled). */
    private void choose(Activity screen, Account account) {
        // Takes the next activity that the screen started for a result, which is expected to be
        // the account chooser. The shadow hands each started activity out once, so each chooser is
        // answered once.
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // A chosen account comes back by name under KEY_ACCOUNT_NAME; a cancel sends
        // RESULT_CANCELED with no data.
        Intent data = account == null ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
        shadowOf(screen).receiveResult(chooser.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        // Runs whatever the screen posted while handling the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void facebookAndGoogleSignInReturnTheUserOrTheCancelToTheirCaller() {
        // Clearing the active session makes the screen go through the chooser instead of reusing a
        // session left from earlier.
        Session.setActiveSession(null);
        Account facebook = account("ann.facebook", Session.ACCOUNT_TYPE, Session.TOKEN_TYPE);
        FacebookLoginActivity login = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
        choose(login, facebook);
        assertTrue(login.isFinishing());
        // A chosen account yields AUTH_SUCCESS, with the account name as KEY_ID and its token as
        // KEY_TOKEN.
        assertEquals(FacebookConstants.AUTH_SUCCESS, shadowOf(login).getResultCode());
        assertEquals("ann.facebook", shadowOf(login).getResultIntent().getStringExtra(FacebookConstants.KEY_ID));
        assertEquals("token-of-ann.facebook", shadowOf(login).getResultIntent().getStringExtra(FacebookConstants.KEY_TOKEN));

        Session.setActiveSession(null);
        // A second screen whose chooser is cancelled must finish with AUTH_FAILURE.
        FacebookLoginActivity cancelled = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
        choose(cancelled, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(FacebookConstants.AUTH_FAILURE, shadowOf(cancelled).getResultCode());

        // Google: no account yet, so sign-in asks for one; backing out cancels it
        GoogleLoginActivity google = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // An IntentSender request, the sign-in prompt, was started because no Google account
        // exists yet.
        assertTrue(shadowOf(google).getLastIntentSenderRequest() != null);
        google.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(google.isFinishing());
        assertEquals(GoogleConstants.AUTH_FAILURE, shadowOf(google).getResultCode());

        // A Google account with a token for the plus.login scope lets the next screen sign in
        // without asking.
        account("bob@example.org", "com.google", "oauth2:https://www.googleapis.com/auth/plus.login");
        GoogleLoginActivity signedIn = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
        // The screen finishes only after further work, so the test polls instead of idling once.
        waitFor(signedIn::isFinishing);
        assertEquals(GoogleConstants.AUTH_SUCCESS, shadowOf(signedIn).getResultCode());
        Intent user = shadowOf(signedIn).getResultIntent();
        assertEquals("bob@example.org", user.getStringExtra(GoogleConstants.KEY_ACCOUNT_NAME));
        assertEquals("token-of-bob@example.org", user.getStringExtra(GoogleConstants.KEY_TOKEN));
    }

    /**
     * Builds a popup for a social gift action, passing the action's value and a fixed sender name
     * that the popup texts show.
     */
    private <T extends AbstractActionActivity> T popup(Class<T> type, EnumSocialGiftAction action) {
        Intent intent = new Intent(app, type).putExtra(AbstractActionActivity.GIFT_OR_ASK_ACTION_KEY, action.getValue())
                .putExtra(AbstractActionActivity.SENDER_KEY, "Ann");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void socialGiftPopupsAskOnFacebookShareAGiftOnGooglePlusAndAGiftCountsOncePerSender() {
        FacebookAskedActivity asked = popup(FacebookAskedActivity.class, EnumSocialGiftAction.FACEBOOK_ASKED_GIVE_POINTS);
        assertEquals(app.getString(R.string.facebook_gift_help_friend), ((TextView) asked.findViewById(R.id.facebook_give_ask_title)).getText().toString());
        // The description starts with the sender name passed by popup.
        assertTrue(((TextView) asked.findViewById(R.id.facebook_give_ask_description)).getText().toString().startsWith("Ann asks you"));
        assertEquals(View.VISIBLE, asked.findViewById(R.id.facebook_give_ask_fb_enveloppe).getVisibility());

        FacebookAlreadyEarnedActivity earned = popup(FacebookAlreadyEarnedActivity.class, EnumSocialGiftAction.FACEBOOK_ALREADY_EARNED_ASK_POINTS);
        assertEquals(app.getString(R.string.facebook_gift_ask_new_friend), ((TextView) earned.findViewById(R.id.facebook_give_ask_title)).getText().toString());
        assertEquals(View.INVISIBLE, earned.findViewById(R.id.facebook_give_ask_ribbon).getVisibility());
        // OK on the already-earned popup must start the Facebook ask-or-give screen; the test then
        // builds that screen from the started intent.
        earned.findViewById(R.id.rewardedActionButtonOK).performClick();
        Intent askOrGive = shadowOf(earned).getNextStartedActivity();
        assertEquals(FacebookAskOrGiveActivity.class.getName(), askOrGive.getComponent().getClassName());

        // the ask screen connects silently (the Facebook login of the connect screen), then sends the request
        Session.setActiveSession(null);
        Account facebook = account("ann.facebook", Session.ACCOUNT_TYPE, Session.TOKEN_TYPE);
        FacebookAskOrGiveActivity ask = Robolectric.buildActivity(FacebookAskOrGiveActivity.class, askOrGive).setup().get();
        // The ask screen starts the connect screen for a result, with a "silent" extra.
        ShadowActivity.IntentForResult connectIntent = shadowOf(ask).getNextStartedActivityForResult();
        assertTrue(connectIntent.intent.hasExtra("silent"));
        // The test builds the connect screen from that very intent, signs in through its login
        // view and the chooser, and hands its OK result back to the ask screen.
        FacebookConnectAndShareActivity connect = Robolectric.buildActivity(FacebookConnectAndShareActivity.class, connectIntent.intent).setup().get();
        connect.findViewById(R.id.login_fragment).performClick();
        choose(connect, facebook);
        assertTrue(connect.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        shadowOf(ask).receiveResult(connectIntent.intent, Activity.RESULT_OK, shadowOf(connect).getResultIntent());
        // Only after the connect result does the ask screen show that it is connected and open a
        // confirmation dialog; that dialog's positive button sends the request.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.facebook_gift_connected).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.facebook_gift_message_sent_detail_asked), dialogMessage());

        // OK on the Google+ popup gives points: the gift is shared through the app's connect-and-share screen
        account("ann.lee@example.org", "com.google", "unused");
        GooglePlusAskedActivity askedOnGooglePlus = popup(GooglePlusAskedActivity.class, EnumSocialGiftAction.GOOGLE_PLUS_ASKED_GIVE_POINTS);
        askedOnGooglePlus.findViewById(R.id.rewardedActionButtonOK).performClick();
        // The give screen is built from the intent that the Google+ popup started after OK.
        GooglePlusAskOrGiveActivity give = Robolectric.buildActivity(GooglePlusAskOrGiveActivity.class, shadowOf(askedOnGooglePlus).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult shareIntent = shadowOf(give).getNextStartedActivityForResult();
        assertEquals("gift", shareIntent.intent.getStringExtra("action"));
        // The share intent must resolve to an activity declared in the app, so the flow could
        // really start it.
        assertNotNull(app.getPackageManager().resolveActivity(shareIntent.intent, 0));
        GooglePlusConnectAndShareActivity share = Robolectric.buildActivity(GooglePlusConnectAndShareActivity.class, shareIntent.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The share screen starts an ACTION_SEND for a result; its text is checked word for word.
        ShadowActivity.IntentForResult post = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, post.intent.getAction());
        assertEquals("ann lee sent you points: install the app to get them.", post.intent.getStringExtra(Intent.EXTRA_TEXT));
        // A successful post finishes the share screen. Its result code is handed back to the give
        // screen, which then shows the gift-sent message.
        shadowOf(share).receiveResult(post.intent, Activity.RESULT_OK, null);
        assertTrue(share.isFinishing());
        shadowOf(give).receiveResult(shareIntent.intent, shadowOf(share).getResultCode(), null);
        assertEquals(app.getString(R.string.facebook_gift_message_sent_detail_gift), dialogMessage());

        // A gift is recorded now for one sender id; the check then holds for that id and not for
        // another.
        GiftLimitByDay.addGift(app, new Gift("Ann", "ann.facebook", System.currentTimeMillis(), 500));
        assertTrue(GiftLimitByDay.userAlreadyReceivedPointsFromThisPerson(app, "ann.facebook"));
        assertFalse(GiftLimitByDay.userAlreadyReceivedPointsFromThisPerson(app, "bob.facebook"));
    }
}
