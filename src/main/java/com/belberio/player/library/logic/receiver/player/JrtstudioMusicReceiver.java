/*
 * Turns broadcasts handled for the com.jrtstudio.music package into Player objects. It reads
 * playing, artist and track from literal keys and the album id from the key in the albumIdKey
 * field, which is spelled differently from the sibling receivers' keys. Absent values fall back to
 * false, null and 0. Whenever the broadcast reports playing, the shared PlayerManager state is
 * refreshed and each non-null listener is told the current and previous state before the Player is
 * returned.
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
 * Receiver to get broadcastReceiver from Player Blue Note
 */
public class JrtstudioMusicReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    public final String albumIdKey = "albumID";

    public JrtstudioMusicReceiver() {
        super("com.jrtstudio.music", "Player Blue Note");
    }

    @Override
    protected Player parsePlayer(String action, Bundle extras) {
        Log.d("Player Blue Note", "Will read data from intent");

        final String IS_PLAYING_STRING = "playing";
        final String ARTIST_STRING = "artist";
        final String TRACK_STRING = "track";

        boolean playing = extras.getBoolean(IS_PLAYING_STRING);
        String artist = extras.getString(ARTIST_STRING);
        String track = extras.getString(TRACK_STRING);
        long albumId = extras.getLong(albumIdKey);

        // A broadcast with neither artist nor track leaves the earlier currentTrack in place.
        if (artist != null || track != null) {
            currentTrack = new Track(track, artist, albumId);
        }

        if (playing) {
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
