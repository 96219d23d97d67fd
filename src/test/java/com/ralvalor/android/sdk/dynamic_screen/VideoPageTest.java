/*
 * Checks the video reader view under Robolectric, both inside a served page and on its own. setUp
 * starts a local configuration server over the test's video resource folder, points the
 * dynamic-screen URL system property at it, clears the AdsKit singleton and starts the SDK.
 * tearDown closes the server and overwrites the property, so each test starts a fresh SDK. The
 * first test launches a placement's page through the page container, reads each reader's
 * MediaPlayer by reflection and moves time forward with the main looper. The other two measure a
 * single reader to check which parent side its ratio reference sizes it from.
 */
package com.ralvalor.android.sdk.dynamic_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView;

import app.close_action.CloseAction;
import app.obnerel.AttributeParser;
import app.sdk2.SolleVikSdk;
import com.ralvalor.sdk.adskit.AdsKit;
import dynamicscreen.ConfigurationServer;
import inflater.ScreenInflater;
import placement.PlacementRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Video readers of a page served by the configuration-server stand-in: the page's
 * sources and looping flags reach the platform's player (Robolectric's MediaPlayer), a completion
 * runs the page's next action, and a missing source leaves its placeholder shown.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {
    /**
     * Serves the page files for one test only: it is created in setUp and closed in tearDown.
     */
    private ConfigurationServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port. toURI fails the setup if the video resource
        // folder is not on the test classpath.
        server = new ConfigurationServer(0, new File(getClass().getResource("/dynamic_screen/video").toURI()));
        // The SDK reads its dynamic-screen base URL from this system property, so the property
        // must be set before startSdk runs.
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", server.url());
        // Clearing the AdsKit singleton field keeps an instance left by an earlier test in the
        // same JVM out of this SDK start.
        ReflectionHelpers.setStaticField(AdsKit.class, "sInstance", null);
        PlacementTest.Companion.startSdk(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
        // Overwriting the property after close keeps later tests from being pointed at this
        // server's URL.
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", "");
    }

    /**
     * Finds the reader whose page id is the given name, then its inner video view, and reads that
     * view's private "player" field. The field name must match the view class, or the reflection
     * fails.
     */
    private static MediaPlayer player(Activity page, String name) {
        View video = page.findViewById(AttributeParser.parseViewId(null, "@+id/" + name))
                .findViewById(R.id.dynamic_screen_video_reader_view_video);
        return ReflectionHelpers.getField(video, "player");
    }

    @Test
    public void videosPlayLoopAndCompleteIntoTheirNextActionAndAMissingOneShowsItsPlaceholder() {
        // Robolectric's MediaPlayer shadow only plays sources registered here. Both videos last
        // 1000 ms with no preparation delay, and the missing one throws FileNotFoundException when
        // it is set as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("intro.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("loop.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource("missing.mp4"), new FileNotFoundException("missing.mp4"));
        Application app = RuntimeEnvironment.getApplication();
        // launch needs a host activity to start the container from. Robolectric does not run the
        // started activity, so its intent is taken from the application's started-activity queue
        // and built by hand.
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PlacementRequest request = SolleVikSdk.Companion.getPlacementManager().requestPlacement("video");
        SolleVikSdk.Companion.getPageContainerAddOn$bassboost()
                .launch(host, request, CloseAction.CloseActionBehaviour.FINISH, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(PageContainerActivity.class, started).setup().get();
        int status = AttributeParser.parseViewId(null, "@+id/status");
        // The page arrives from the server off the main thread, so the test waits for the status
        // view to exist before it moves the clock.
        PlacementTest.Companion.await(() -> page.findViewById(status) != null);
        // At 500 ms the intro has started but its 1000 ms duration has not yet run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        MediaPlayer intro = player(page, "intro");
        MediaPlayer loop = player(page, "loop");
        assertTrue(intro.isPlaying());
        // The page's looping flags reach the players: the intro plays once so that it can
        // complete, and the other video repeats.
        assertFalse(intro.isLooping());
        assertTrue(loop.isLooping());
        View placeholder = page.findViewById(AttributeParser.parseViewId(null, "@+id/missing"))
                .findViewById(R.id.dynamic_screen_video_reader_view_placeholder);
        // A source that failed to open leaves the reader's placeholder visible. Its drawable is
        // set asynchronously, hence the wait.
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        PlacementTest.Companion.await(() -> ((android.widget.ImageView) placeholder).getDrawable() != null);

        assertEquals("Playing", ((TextView) page.findViewById(status)).getText().toString());
        // Another 1000 ms takes the clock to 1500 ms, past the intro's end. Its completion runs
        // the page's next action, which changes the status text, while the looping video keeps
        // playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Done", ((TextView) page.findViewById(status)).getText().toString());
        assertTrue(loop.isPlaying());
    }

    @Test
    public void aMinParentWidthParentHeightReaderFitsItsRatioToTheParentsShorterSide() {
        Context context = RuntimeEnvironment.getApplication();
        String page = "<FrameLayout xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " xmlns:app=\"http://schemas.android.com/apk/res-auto\">\n"
                + "  <com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView android:id=\"@+id/fitted\""
                + "   app:ds_videoReaderRatioReference=\"min_parent_width_parent_height\" />\n"
                + "</FrameLayout>\n";
        View root = new ScreenInflater(context).inflateFile(page, new FrameLayout(context));
        View reader = root.findViewById(AttributeParser.parseViewId(null, "@+id/fitted"));

        reader.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        assertEquals(100, reader.getMeasuredWidth());
        assertEquals(100, reader.getMeasuredHeight());
    }

    @Test
    public void aReaderLaidOutWithOnlyRatioWidthReferenceFalseFitsItsRatioToTheParentsHeight() {
        // The reader is built directly from an attribute set, outside any page. With the width
        // reference off, the 200 height sizes it, so the measured width of 200 is more than the
        // exact 100 offered.
        View reader = new SolleVikVideoReaderView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ds_videoReaderRatioWidthReference, "false").build());

        reader.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        assertEquals(200, reader.getMeasuredWidth());
        assertEquals(200, reader.getMeasuredHeight());
    }
}
