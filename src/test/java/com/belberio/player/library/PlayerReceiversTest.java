/*
 * Runs one parameterized test for each row of families(). Every broadcast in a row is sent through
 * the application, and the main looper is drained after each one. The PlayerManager's last Player
 * and the last call heard by a PlayerEventSource listener are then compared with the row.
 * resetPlayerState nulls the library's singletons and registers the recording listener before each
 * run, so rows never share a manager, event source or preferences helper. The test then drops the
 * PlayerManager again and checks that a newly built one returns the same Player.
 */
package com.belberio.player.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;


import com.belberio.player.library.logic.model.Player;
import com.belberio.player.library.logic.utils.SharedPreferencesPlayerManager;

import event.PlayerEventSource;
import manager.PlayerManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;

/**
 * The player library's receivers: each family's broadcasts, sent to the 17 receivers that
 * BassboostApp.onCreate registers, give the last Player (kept in preferences) and the listener calls.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlayerReceiversTest {

    /**
     * The {0} pattern names each run after a row's first column, the family label.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> families() {
        // A row's last column is the last listener call written as "state,previousState", or null
        // when the listener heard nothing; "1,0", for example, is a call with state 1 after 0.
        // Album ids go in with whatever type the row gives them: "12" becomes a String extra and 2
        // an int extra, while 12L and 2L are what the Player's track must report.
        return Arrays.asList(new Object[][]{
                // family, broadcasts, package, playing, artist, title, album id, last listener call
                {"Amazon", new Intent[]{i("com.amazon.mp3.metachanged", "com.amazon.mp3.artist", "A", "com.amazon.mp3.track", "T", "com.amazon.mp3.albumId", 5L),
                        i("com.amazon.mp3.playstatechanged", "com.amazon.mp3.previous_playstate", 1)}, "com.amazon.mp3", true, "A", "T", 5L, null},
                {"Android (Deezer)", new Intent[]{i("com.android.music.metachanged", "playing", true, "artist", "A", "track", "T", "app", "deezer.android.app", "albumId", "12")},
                        "deezer.android.app", true, "A", "T", 12L, null},
                {"HTC", new Intent[]{i("com.htc.music.playstatechanged", "isplaying", true, "artist", "A", "track", "T", "albumId", 3L)}, "com.htc.music", true, "A", "T", 3L, "1,0"},
                {"HTC without extras", new Intent[]{i("com.htc.music.playstatechanged")}, "com.htc.music", false, null, null, 0L, null},
                {"Jrtstudio", new Intent[]{i("com.jrtstudio.AnotherMusicPlayer.metachanged", "playing", true, "artist", "A", "track", "T", "albumID", 4L)}, "com.jrtstudio.music", true, "A", "T", 4L, "1,0"},
                {"LG", new Intent[]{i("com.lge.music.metachanged", "playing", true, "artist", "A", "track", "T", "albumId", 6L)}, "com.lge.music", true, "A", "T", 6L, "1,0"},
                {"MIUI", new Intent[]{i("com.miui.player.playstatechanged", "playing", false, "artist", "A", "track", "T")}, "com.miui.player", false, "A", "T", 0L, null},
                {"MusicPlayer", new Intent[]{i("media.music.musicplayer.action.music_changed", "playing", true, "artist", "A", "track", "T")}, "media.music.musicplayer", true, "A", "T", 0L, "1,0"},
                {"Musixmatch", new Intent[]{i("com.musixmatch.android.lyrify.metachanged", "playing", true, "artist", "A", "track", "T")}, "com.musixmatch.android.lyrify", true, "A", "T", 0L, "1,0"},
                {"MyTouch4G", new Intent[]{i("com.real.IMP.playstatechanged", "playing", true, "artist", "A", "track", "T")}, "com.real.IMP", true, "A", "T", 0L, "1,0"},
                {"PlayerPro", new Intent[]{i("com.tbig.playerprotrial.metachanged", "playing", true, "artist", "A", "track", "T")}, "com.tbig.playerprotrial", true, "A", "T", 0L, "1,0"},
                {"PowerAmp", new Intent[]{i("com.android.music.playstatechanged", "com.maxmpz.audioplayer.source", "com.maxmpz.audioplayer", "playing", true, "artist", "A", "track", "T", "albumId", 7L)},
                        "com.maxmpz.audioplayer", true, "A", "T", 7L, "1,0"},
                {"Rdio", new Intent[]{i("com.rdio.android.playstatechanged", "isPlaying", true, "artist", "A", "track", "T", "albumId", 8L)}, "com.rdio.android", true, "A", "T", 8L, null},
                {"Samsung", new Intent[]{i("com.samsung.sec.android.MusicPlayer.metachanged", "playing", true, "artist", "A", "track", "T")}, "com.samsung.music", true, "A", "T", 0L, "1,0"},
                {"ScrobbleDroid", new Intent[]{i("net.jjc1138.android.scrobbler.action.MUSIC_STATUS", "playing", true, "artist", "A", "track", "T")}, "net.jjc1138.android.scrobbler", true, "A", "T", 0L, "1,0"},
                {"SEMC", new Intent[]{i("com.sonyericsson.music.metachanged", "artist", "A", "track", "T", "albumId", 9L),
                        i("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PLAY")}, "com.sonyericsson.music", true, "A", "T", 9L, "1,1"},
                {"Spotify", new Intent[]{i("com.spotify.music.metadatachanged", "artist", "A", "track", "T"),
                        i("com.spotify.music.playbackstatechanged", "playing", true)}, "com.spotify.music", true, "A", "T", 0L, "1,1"},
                {"Walkman", new Intent[]{i("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED", "ARTIST_NAME", "A", "TRACK_NAME", "T", "ALBUM_ID", 2)},
                        "com.sonyericsson.music", true, "A", "T", 2L, "1,0"},
        });
    }

    private final Intent[] broadcasts;
    private final String packageName, artist, title, heard;
    private final boolean playing;
    private final long albumId;
    /**
     * Filled by the listener that resetPlayerState registers: one "state,previousState" string per
     * call, in call order.
     */
    private final List<String> calls = new ArrayList<>();
    private Application app;

    /**
     * The family argument is not stored; it only labels the run.
     */
    public PlayerReceiversTest(String family, Intent[] broadcasts, String packageName, boolean playing,
                               String artist, String title, long albumId, String heard) {
        this.broadcasts = broadcasts;
        this.packageName = packageName;
        this.playing = playing;
        this.artist = artist;
        this.title = title;
        this.albumId = albumId;
        this.heard = heard;
    }

    @Before
    public void resetPlayerState() throws Exception {
        // The library's singletons outlive a test; each test starts with none.
        for (Class<?> c : new Class<?>[]{PlayerManager.class, PlayerEventSource.class, SharedPreferencesPlayerManager.class}) {
            // Clears each field whose declared type is the class itself, so the next getInstance
            // call builds a new object instead of reusing one from an earlier run.
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        // The listener ignores isPlaying and records state and previousState. It is added to the
        // event source created just after the reset, so it sees only this run's calls.
        PlayerEventSource.getInstance().getListeners().add((state, previousState, isPlaying) -> calls.add(state + "," + previousState));
    }

    @Test
    public void broadcastBecomesPlayerState() throws Exception {
        // A player that says it plays makes the audio system's music active.
        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(playing);
        // Each broadcast is delivered and handled before the next one is sent, so in two-broadcast
        // rows the second broadcast finds the state the first one left.
        for (Intent broadcast : broadcasts) {
            app.sendBroadcast(broadcast);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertPlayer(PlayerManager.getInstance(app).getLastPlayer());
        // An empty list maps to null, which matches rows whose last column is null, such as the
        // row without extras.
        assertEquals(heard, calls.isEmpty() ? null : calls.get(calls.size() - 1));

        // The player is kept in preferences: a new PlayerManager reads it back.
        Field instance = PlayerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Only PlayerManager's own field is dropped; the event source and preferences helper made
        // during the broadcasts stay. getDeclaredField throws NoSuchFieldException if the field is
        // not named "instance".
        instance.set(null, null);
        assertPlayer(PlayerManager.getInstance(app).getLastPlayer());
    }

    /**
     * A row with both artist and title null expects no track at all. Any other row needs a track
     * whose artist, title (getTrack) and album id match, with 0 for rows that give no album id.
     */
    private void assertPlayer(Player player) {
        assertEquals(packageName, player.getPlayerPackageName());
        assertEquals(playing, player.isPlaying());
        if (artist == null && title == null) {
            assertNull(player.getTrack());
            return;
        }
        assertEquals(artist, player.getTrack().getArtist());
        assertEquals(title, player.getTrack().getTrack());
        assertEquals(albumId, player.getTrack().getAlbumId());
    }


    /**
     * Reads the extras as key, value pairs: i("a", "playing", true, "albumId", "12") gives an
     * intent with action "a", a boolean extra playing and a String extra albumId. An odd number of
     * extras throws ArrayIndexOutOfBoundsException. A value that is not a Boolean, Integer, Long
     * or String throws ClassCastException at the cast.
     */
    private static Intent i(String action, Object... extras) {
        Intent intent = new Intent(action);
        for (int n = 0; n < extras.length; n += 2) {
            String key = (String) extras[n];
            Object value = extras[n + 1];
            // The boxed type of the value picks the putExtra overload, so each extra keeps the
            // row's exact type: int, long, boolean or String.
            if (value instanceof Boolean) intent.putExtra(key, (boolean) value);
            else if (value instanceof Integer) intent.putExtra(key, (int) value);
            else if (value instanceof Long) intent.putExtra(key, (long) value);
            else intent.putExtra(key, (String) value);
        }
        return intent;
    }
}
