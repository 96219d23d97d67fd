/*
 * Checks two helpers of the player library. RemotePlayerUtils sends a media key as a press
 * followed by a release through the AudioManager. SharedPreferencesPlayerManager stores a session
 * id that replaces the saved player's package and id until it is cleared; restoring then brings it
 * back.
 */
package com.belberio.player.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.belberio.player.library.logic.model.Player;
import com.belberio.player.library.logic.utils.RemotePlayerUtils;
import com.belberio.player.library.logic.utils.SharedPreferencesPlayerManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The player library's helpers: the session id kept beside the player, and media keys.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mediaKeyIsPressedAndReleased() {
        // Expects exactly two dispatched events, down then up; only the release's key code is
        // checked.
        RemotePlayerUtils.broadcastMediaIntent(app, RemotePlayerUtils.MediaIntent.PREVIOUS);
        List<KeyEvent> events = shadowOf(app.getSystemService(AudioManager.class)).getDispatchedMediaKeyEvents();
        assertEquals(2, events.size());
        assertEquals(KeyEvent.ACTION_DOWN, events.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, events.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PREVIOUS, events.get(1).getKeyCode());
    }

    @Test
    public void sessionIdIsClearedAndRestored() {
        SharedPreferencesPlayerManager prefs = SharedPreferencesPlayerManager.getInstance(app);
        // Starts from empty stored data, so nothing saved earlier mixes into the readings.
        prefs.clearPlayerData();
        prefs.savePlayerData(new Player(null, true, "com.player"));
        // From here on, the stored player reads back with the session's package and id 7 instead
        // of "com.player" and 0.
        prefs.saveSessionIdData("com.session", 7);
        assertPlayer(prefs.getPlayerData(), "com.session", 7);

        prefs.clearSessionIdData();
        assertPlayer(prefs.getPlayerData(), "com.player", 0);

        prefs.restoreSessionIdData();
        assertPlayer(prefs.getPlayerData(), "com.session", 7);
    }

    /**
     * The playing flag saved with the player must come back true at every step.
     */
    private static void assertPlayer(Player player, String packageName, int sessionId) {
        assertEquals(packageName, player.getPlayerPackageName());
        assertEquals(sessionId, player.getSessionId());
        assertEquals(true, player.isPlaying());
    }
}
