/*
 * Runs page actions on pages that a local ConfigurationServer serves from the actions resource
 * folder, reached the way the app reaches them. setUp puts a product into BillingClient.CATALOG,
 * points the debug URL property at the server and restarts the SDK. show then requests a
 * placement, launches it from a host activity and waits until the page content view has children.
 * Each test finds views by text, or by the id the run-time inflater derives from "@+id/name",
 * clicks them and idles the main looper so posted work runs before the assertions. tearDown resets
 * the shared static billing state and the property, so no test sees another's.
 */
package com.ralvalor.android.sdk.dynamic_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity.InputImageImportActivity;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity;

import account.AccountDelegate;
import app.close_action.CloseAction;
import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.internal.rewardedvideo.LoadingRewardedVideoActivity;
import app.obnerel.AttributeParser;
import app.sdk2.SolleVikSdk;
import dynamicscreen.ConfigurationServer;
import placement.PlacementRequest;
import signin.LocalSignIn;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * A page's actions, on pages served by the configuration-server stand-in and shown as the app
 * shows them: the SDK started by the app, PlacementManager.requestPlacement, then
 * PageContainerAddOn.launch into PageContainerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PageActionsTest {
    /**
     * Product id put into the billing catalog in setUp; the buy test expects the "Weekly for
     * $1.99" text built from this entry.
     */
    private static final String SKU = "ds.test.weekly";

    private Application app;
    private ConfigurationServer server;
    /**
     * Controller of the page last opened through open, kept so a test can drive its lifecycle
     * itself, as the survey test does to destroy the page.
     */
    private ActivityController<PageContainerActivity> shown;

    /**
     * Delegates to PlacementTest's polling loop, which idles the main looper and sleeps 10 ms per
     * try for up to 500 tries, then asserts the condition one last time.
     */
    private static void await(BooleanSupplier condition) {
        PlacementTest.Companion.await(condition::getAsBoolean);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BillingClient.CATALOG.put(SKU, new ProductDetails(SKU, "$1.99", 1_990_000, "USD"));
        // The configuration comes from the actions resource folder; serveAsset later swaps that
        // folder for a rewritten copy.
        server = new ConfigurationServer(0, new File(getClass().getResource("/dynamic_screen/actions").toURI()));
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", server.url());
        // AdsKit is started again by the app's start in this test's application
        ReflectionHelpers.setStaticField(AdsKit.class, "sInstance", null);
        // startSdk clears the SDK and ads singletons by reflection before SdkInitializer.init, so
        // every test starts from a newly started SDK.
        PlacementTest.Companion.startSdk(app);
    }

    @After
    public void tearDown() {
        // Undoes every static change made in setUp or by a test (server, property, catalog, paid
        // flag), since Robolectric tests share these statics.
        server.close();
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", "");
        BillingClient.CATALOG.clear();
        BillingClient.paid = false;
    }

    /** Requests the placement, launches it from a host activity and returns its container once the page shows. */
    public static ActivityController<PageContainerActivity> show(String placementKey) {
        // setup() takes the host through create, start and resume, so launch starts from a live
        // activity.
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PlacementRequest request = SolleVikSdk.Companion.getPlacementManager().requestPlacement(placementKey);
        SolleVikSdk.Companion.getPageContainerAddOn$bassboost()
                .launch(host, request, CloseAction.CloseActionBehaviour.FINISH, false);
        // Robolectric records the started intent instead of starting the activity, so the test
        // builds the container from that intent itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PageContainerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PageContainerActivity> shown = Robolectric.buildActivity(PageContainerActivity.class, started).setup();
        Activity page = shown.get();
        // The configuration arrives asynchronously, so the page counts as shown only once the
        // content view exists and holds at least one child.
        await(() -> page.findViewById(R.id.page_container_single_page_view_content) != null
                && ((ViewGroup) page.findViewById(R.id.page_container_single_page_view_content)).getChildCount() > 0);
        return shown;
    }

    private Activity open(String placementKey) {
        shown = show(placementKey);
        return shown.get();
    }

    /**
     * The text doubles as the assertion message, and idling the main looper afterwards lets
     * handlers posted by the action run before the caller checks anything.
     */
    public static void click(Activity page, String text) {
        View view = findByText(page.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first exact match; unlike
     * PlacementTest.find it also looks inside invisible views.
     */
    private static View findByText(View view, String text) {
        // Compares the plain string of the text, so styling spans are ignored, but the whole text
        // must match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void buyShowsThePriceFailsUnpaidAndClosesWhenPaid() throws Exception {
        Activity page = open("buy");
        assertNotNull(findByText(page.getWindow().getDecorView(), "Weekly for $1.99"));
        View loader = page.findViewById(R.id.page_container_single_page_view_loader);
        // checked before the main looper runs, so the billing answer posted to it is not yet handled
        findByText(page.getWindow().getDecorView(), "Buy").performClick();
        // Right after the click the loader is shown, because the billing answer has not been
        // handled yet.
        assertEquals(View.VISIBLE, loader.getVisibility());
        // With BillingClient.paid false the answer is a failure: the loader is hidden and the page
        // stays open.
        await(() -> loader.getVisibility() == View.GONE);
        assertFalse(page.isFinishing());

        // Flipping the flag makes the next purchase succeed, and the buy action's next step
        // finishes the container.
        BillingClient.paid = true;
        click(page, "Buy");
        await(page::isFinishing);
    }

    /** A page view's id, as the run-time inflater gives it from the page's "@+id/name". */
    private static int id(String name) {
        return AttributeParser.parseViewId(null, "@+id/" + name);
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView, and
     * NullPointerException if no such view exists.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void adsRewardOpenUrlAndPermissionRunTheirNextActions() throws Exception {
        Activity page = open("actions");
        // The rewarded action needs the ads kit initialized, so the test skips the consent step
        // and waits for INITIALIZED_5 first.
        AdsKit.skipConsentCheckStep();
        await(() -> AdsKit.getInitializationStatus() == AdsKit.InitializationStatus.INITIALIZED_5);
        // Drops intents recorded so far, so the next getNextStartedActivity is the one the Reward
        // button starts.
        shadowOf(app).clearNextStartedActivities();
        click(page, "Reward");
        // Building the loading activity from that intent lets the rewarded flow run; its outcome
        // triggers the next action, which sets the slogan text.
        Robolectric.buildActivity(LoadingRewardedVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        await(() -> text(page, id("slogan")).equals("Rewarded"));

        click(page, "Terms");
        Intent web = shadowOf(app).getNextStartedActivity();
        // The open-URL action hands the address to the started activity as the "Build_Key.URL"
        // extra.
        assertEquals("https://example.com/terms", web.getStringExtra("Build_Key.URL"));

        click(page, "Allow");
        // Robolectric records the permission request, and the test answers it by calling
        // onRequestPermissionsResult with a grant; the granted branch then sets the slogan.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Camera allowed", text(page, id("slogan")));
    }

    @Test
    public void injectionsShowHideFadeAndDelayedActionChangeThePage() throws Exception {
        Activity page = open("actions");
        assertEquals("Boost your bass", text(page, id("slogan")));
        assertEquals("Waiting", text(page, id("later")));

        ((EditText) page.findViewById(id("name_input"))).setText("Ada");
        click(page, "Greet");
        assertEquals("Hello Ada", text(page, id("greeting")));

        View banner = page.findViewById(id("banner"));
        click(page, "Hide");
        assertEquals(View.GONE, banner.getVisibility());
        // Alpha is forced to 0 so the fade that comes with Show can be seen bringing it back to 1.
        banner.setAlpha(0f);
        click(page, "Show");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // 400 ms of main-looper time is enough for the fade to reach full opacity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1f, banner.getAlpha(), 0f);

        // One more simulated second, 1.4 s after Show in all, lets the page's delayed action
        // replace "Waiting" with "Ready".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Ready", text(page, id("later")));
    }

    @Test
    public void surveyChoiceKeepsTheAnswerAndOnboardingCompleteStoresTheFlagAndSyncsAgain() throws Exception {
        Activity page = open("actions");
        View rock = page.findViewById(id("rock"));
        // The survey choice toggles: the first click stores "rock" under "genre" and selects the
        // view, and the second click removes the answer and deselects it.
        click(page, "Rock");
        assertEquals(Collections.singletonList("rock"), SolleVikSdk.getSurveyInternalManager().getAnswerIds("genre"));
        assertTrue(rock.isSelected());
        click(page, "Rock");
        assertTrue(SolleVikSdk.getSurveyInternalManager().getAnswerIds("genre").isEmpty());
        assertFalse(rock.isSelected());

        // Request count before completing onboarding, so the check below can wait for exactly one
        // more synchronization.
        int syncs = server.requests().size();
        assertFalse(SolleVikSdk.Companion.getOnBoardingManager().isCompleted());
        click(page, "Done");
        assertTrue(SolleVikSdk.Companion.getOnBoardingManager().isCompleted());
        // The extra request is awaited only after the container is paused, stopped and destroyed.
        shown.pause().stop().destroy();
        await(() -> server.requests().size() == syncs + 1);
    }

    public static void type(Activity page, String field, String text) {
        ((EditText) page.findViewById(id(field))).setText(text);
    }

    @Test
    public void signInThroughTheStandInAndAWrongCodeEndsInTheErrorPath() throws Exception {
        Activity page = open("signin");
        // The cast needs the SDK's account delegate to be LocalSignIn, whose issuedCode gives the
        // test the code that "Send code" produced.
        LocalSignIn accounts = (LocalSignIn) SolleVikSdk.getAccountDelegate();
        View loader = page.findViewById(R.id.page_container_single_page_view_loader);
        type(page, "email", "ada@example.com");
        type(page, "password", "bass");
        click(page, "Log in");
        // Log in leaves the loader hidden and the account Inactive: a password alone does not
        // activate it.
        assertEquals(View.GONE, loader.getVisibility());
        assertSame(AccountDelegate.AccountState.Inactive.INSTANCE, accounts.getAccountState());

        click(page, "Send code");
        type(page, "code", "wrong");
        // A wrong code goes down the error path, so the state is still Inactive; only the issued
        // code for the same address makes it Active.
        click(page, "Verify");
        assertEquals(View.GONE, loader.getVisibility());
        assertSame(AccountDelegate.AccountState.Inactive.INSTANCE, accounts.getAccountState());
        type(page, "code", accounts.issuedCode("ada@example.com"));
        click(page, "Verify");
        assertTrue(accounts.getAccountState() instanceof AccountDelegate.AccountState.Active);

        type(page, "email", "bob@example.com");
        // The states are compared by identity, so Register and then Log in must each install a new
        // state object.
        AccountDelegate.AccountState before = accounts.getAccountState();
        click(page, "Register");
        AccountDelegate.AccountState registered = accounts.getAccountState();
        assertNotSame(before, registered);
        click(page, "Log in");
        assertNotSame(registered, accounts.getAccountState());
        type(page, "email", "nobody@example.com");
        click(page, "Forgot password");
        // Asking for a reset for an address without an account still ends with the loader hidden.
        assertEquals(View.GONE, loader.getVisibility());
    }

    @Test
    public void candidatesRunAsTheAppsFiltersAnswerForStoreStateAndSurvey() throws Exception {
        Activity page = open("filters");
        View rockFan = page.findViewById(id("rock_fan"));
        // The rock_fan candidate needs a survey answer, so it is not shown until Rock is clicked.
        assertNotEquals(View.VISIBLE, rockFan.getVisibility());
        click(page, "Continue");
        // Before Agree only the guest candidate applies on Continue: owner and agreed stay empty.
        assertEquals("", text(page, id("owner")));
        assertEquals("Guest", text(page, id("guest")));
        assertEquals("", text(page, id("agreed")));

        // Agree stores the state that the agreed candidate's filter tests, so the next Continue
        // picks it.
        click(page, "Agree");
        click(page, "Continue");
        assertEquals("Agreed", text(page, id("agreed")));

        click(page, "Rock");
        assertEquals(View.VISIBLE, rockFan.getVisibility());
    }

    /** Answers the picker that the page's import activity opened, and returns that activity. */
    private Activity answerPicker(int result, Intent data) {
        // The Pick action starts InputImageImportActivity, which in turn starts an
        // ACTION_GET_CONTENT picker; both intents are checked before the result is delivered.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InputImageImportActivity.class.getName(), started.getComponent().getClassName());
        Activity importer = Robolectric.buildActivity(InputImageImportActivity.class, started).setup().get();
        Intent picker = shadowOf(importer).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Delivers the picker's result to the importer as if the picker had returned.
        shadowOf(importer).receiveResult(picker, result, data);
        return importer;
    }

    @Test
    public void theImportActivityOpensThePickerAndACancelledPickClearsThePagesImage() throws Exception {
        Activity page = open("images");
        ImageView avatar = page.findViewById(id("avatar"));
        // A 40x20 PNG, so the check on width 40 shows that this bitmap is the one displayed.
        File saved = new File(app.getFilesDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SolleVikSdk.getInputManager().putImage("avatar", saved.getPath());
        // Idling lets the page react to putImage before the drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        shadowOf(app).clearNextStartedActivities();
        click(page, "Pick");
        // A cancelled pick finishes the importer and clears the image both from the view and from
        // the input manager.
        Activity importer = answerPicker(Activity.RESULT_CANCELED, null);
        assertTrue(importer.isFinishing());
        await(() -> avatar.getDrawable() == null);
        assertNull(SolleVikSdk.getInputManager().getImage("avatar"));
    }

    /**
     * Serves body at path from a local server, and points the configuration server at the action
     * pages with their ASSETS host replaced by that server's address.
     */
    private HttpServer serveAsset(String path, byte[] body) throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress().
        HttpServer assets = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        assets.createContext(path, exchange -> {
            // Content length is the body's length, and the body is written in one go before the
            // exchange closes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        assets.start();
        File served = Files.createTempDirectory("ds-assets").toFile();
        for (File file : new File(getClass().getResource("/dynamic_screen/actions").toURI()).listFiles()) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    .replace("ASSETS", "127.0.0.1:" + assets.getAddress().getPort());
            Files.write(new File(served, file.getName()).toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        // From here on the configuration server serves the rewritten copies instead of the
        // original folder.
        server.setFolder(served);
        return assets;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void anImageSetLoadsTheDevicesDensityThroughTheAppsImageLoader() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer images = serveAsset("/xhdpi.png", png.toByteArray());
        try {
            Activity page = open("imageset");
            ImageView photo = page.findViewById(id("photo"));
            await(() -> photo.getDrawable() instanceof BitmapDrawable);
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void aDrawableSetOnAVideoReaderShowsItsSourceAsThePlaceholder() throws Exception {
        byte[] vector = ("<vector xmlns:android=\"http://schemas.android.com/apk/res/android\" android:width=\"24dp\""
                + " android:height=\"24dp\" android:viewportWidth=\"24\" android:viewportHeight=\"24\">"
                + "<path android:fillColor=\"#FF000000\" android:pathData=\"M8,5v14l11,-7z\"/></vector>").getBytes(StandardCharsets.UTF_8);
        HttpServer drawables = serveAsset("/play.xml", vector);
        try {
            Activity page = open("drawables");
            // The placeholder is a child of the video reader view with id poster, found through
            // the reader's own layout id.
            ImageView placeholder = page.findViewById(id("poster")).findViewById(R.id.dynamic_screen_video_reader_view_placeholder);
            await(() -> placeholder.getVisibility() == View.VISIBLE && placeholder.getDrawable() != null);
        } finally {
            drawables.stop(0);
        }
    }

    @Test
    public void thePagesDrawableSetsShareOneDownloadThread() throws Exception {
        // Counts live threads by the executor's exact name; before is taken first, so threads left
        // by earlier tests don't matter.
        LongSupplier downloaders = () -> Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("dynamic_screen_action_executor_vector_drawable_downloader")).count();
        long before = downloaders.getAsLong();
        open("drawables");
        // Opening the page adds exactly one such thread.
        assertEquals(before + 1, downloaders.getAsLong());
    }
}
