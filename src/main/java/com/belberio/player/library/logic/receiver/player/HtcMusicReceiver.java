/*
 * Builds a Player from broadcasts handled for the com.htc.music package, reading the playing flag,
 * artist, track and album id from fixed extra keys. A missing flag counts as not playing, and a
 * missing album id counts as 0. When the broadcast reports playback, the shared PlayerManager
 * refreshes its state and every registered non-null listener receives the new and previous state.
 * The Player is built and returned only after those callbacks.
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
 * Receiver to get broadcastReceiver from HTC Music Player
 */
public class HtcMusicReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    public HtcMusicReceiver() {
        super("com.htc.music", "HTC Player");
    }

    @Override
    protected Player parsePlayer(String action, Bundle extras) {
        Log.d("HTC Player", "Will read data from intent");

        final String IS_PLAYING_STRING = "isplaying";
        final String ARTIST_STRING = "artist";
        final String TRACK_STRING = "track";
        final String ALBUM_ID_STRING = "albumId";

        boolean playing = extras.getBoolean(IS_PLAYING_STRING, false);
        String artist = extras.getString(ARTIST_STRING);
        String track = extras.getString(TRACK_STRING);
        long albumId = extras.getLong(ALBUM_ID_STRING);

        // When neither name is present, the previous currentTrack is kept.
        if (artist != null || track != null) {
            currentTrack = new Track(track, artist, albumId);
        }

        if (playing) {
            PlayerManager pm = PlayerManager.getInstance(context);
            // updateState must run before the loop so that getState and getPreviousState hand
            // listeners the refreshed pair.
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
