/*
 * Tests VideoPlayerAdapter over the TransientVideoView inflated from the reader view's layout,
 * with Robolectric's MediaPlayer shadow as the player. play wires the view, sets the path and then
 * the listeners, and idles the main looper so that preparation runs. The listeners record prepared
 * players, error codes and completions in fields. One test drives looping, start and completion by
 * moving the looper clock. The other registers a data-source exception and checks that only the
 * error listener fires.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Video: the adapter that SolleVikVideoReaderView plays through, over a
 * TransientVideoView. The platform's player is Robolectric's MediaPlayer: a 1 s video file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerAdapterTest {

    /**
     * JUnit builds a new test instance for each test, so the adapter and these records start empty
     * every time.
     */
    private final VideoPlayerAdapter<View> adapter = new VideoPlayerAdapter<>();
    private final List<MediaPlayer> prepared = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private int completions;

    /**
     * The video view comes from the reader view's layout, as SolleVikVideoReaderView does; the
     * listeners are set after the path, as its prepare does.
     */
    private void play(String path) {
        FrameLayout reader = new FrameLayout(RuntimeEnvironment.getApplication());
        LayoutInflater.from(reader.getContext()).inflate(R.layout.dynamic_screen_video_reader_view, reader, true);
        TransientVideoView view = reader.findViewById(R.id.dynamic_screen_video_reader_view_video);
        adapter.setView(view);
        // setView keeps the same view instance that getView returns.
        assertSame(view, adapter.getView());
        adapter.setVideoPath(path);
        // The test expects the prepared callback even though the path was set before this
        // listener, with preparation finishing on the idle below.
        adapter.setOnPreparedListener(prepared::add);
        adapter.setOnCompletionListener(mp -> completions++);
        adapter.setOnErrorListener((mp, what, extra) -> errors.add(what));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoPlaysLoopingThenCompletesIntoItsCallback() {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "intro.mp4");
        // Registers a 1000 ms media file with no preparation delay for this exact path. The shadow
        // only plays paths registered this way.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        play(video.getPath());
        assertEquals(1, prepared.size());
        // The prepared callback hands over the underlying MediaPlayer, which the test then checks
        // directly.
        MediaPlayer player = prepared.get(0);
        adapter.setLooping(true);
        assertTrue(player.isLooping());
        adapter.start();
        // At 500 ms the 1000 ms video is in the middle of playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isPlaying());

        adapter.setLooping(false);
        assertFalse(player.isLooping());
        // With looping turned off before the end, the next 1000 ms reaches the end: exactly one
        // completion fires and the player stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, completions);
        assertFalse(player.isPlaying());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void missingVideoIsReportedToTheErrorListener() {
        String missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mp4").getPath();
        // Setting this path as a data source throws FileNotFoundException in the shadow.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new FileNotFoundException(missing));

        play(missing);
        adapter.start();
        shadowOf(Looper.getMainLooper()).idle();

        // The failure reaches the error listener once, as MEDIA_ERROR_UNKNOWN, even after start,
        // with no prepare and no completion.
        assertEquals(List.of(MediaPlayer.MEDIA_ERROR_UNKNOWN), errors);
        assertTrue(prepared.isEmpty());
        assertEquals(0, completions);
    }
}
