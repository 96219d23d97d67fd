/*
 * Turns broadcasts for the com.maxmpz.audioplayer package into Player objects, but only when the
 * source extra names that same package; any other broadcast returns null. This is the counterpart
 * of the check in AndroidMusicReceiver. Track data comes from the artist, track and albumId
 * extras. Listeners are notified only when playback is reported and PlayerManager's state reads 0
 * before it is refreshed.
 */
package com.belberio.player.library.logic.receiver.player;

import android.os.Bundle;
import android.util.Log;

import receiver.AccountDelegateListenerImpl;

import manager.PlayerManager;

import event.PlayerEventSource;
import event.PlayerEventSource.PlayerEventListener;

import com.belberio.player.library.logic.model.Player;
import com.belberio.player.library.logic.model.Track;

/**
 * Receiver to get broadcastReceiver from PowerAmp Music Player
 */
public class PowerAmpReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    public PowerAmpReceiver() {
        super("com.maxmpz.audioplayer", "PowerAmp Player");
    }

    @Override
    protected Player parsePlayer(String action, Bundle extras) {
        String source = extras.getString("com.maxmpz.audioplayer.source");

        // A null source also fails this test, so broadcasts without the key are rejected.
        if (source == null || !source.equals("com.maxmpz.audioplayer")) {
            return null;
        }

        Log.d("PowerAmp Player", "Will read data from intent");

        final String IS_PLAYING_STRING = "playing";
        final String ARTIST_STRING = "artist";
        final String TRACK_STRING = "track";
        final String TRACK_ALBUM_ID_STRING = "albumId";

        boolean playing = extras.getBoolean(IS_PLAYING_STRING);
        String artist = extras.getString(ARTIST_STRING);
        String track = extras.getString(TRACK_STRING);
        long albumId = extras.getLong(TRACK_ALBUM_ID_STRING);

        if (artist != null || track != null) {
            currentTrack = new Track(track, artist, albumId);
        }

        // getState is read before updateState, so the 0 check applies to the state as it stood
        // before this broadcast. For example, playing=true with a state of 2 skips both the
        // refresh and the notification.
        if (playing && PlayerManager.getInstance(context).getState() == 0) {
            PlayerManager pm = PlayerManager.getInstance(context);
            pm.updateState();
            for (PlayerEventListener l : PlayerEventSource.getInstance().getListeners()) {
                if (l != null) {
                    l.onStateChanged(pm.getState(), pm.getPreviousState(), true);
                }
            }
        }

        return new Player(currentTrack, playing, packageName);
    }
}
