/*
 * Turns broadcasts handled for the media.music.musicplayer package into Player objects, using the
 * playing, artist and track extras. No album id is read. When playback is reported, PlayerManager
 * refreshes its state and each non-null registered listener receives the current state, the
 * previous state and true. Only then is the Player returned, with the receiver's own package name.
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
 * Receiver to get broadcastReceiver from White Note Player
 */
public class MusicPlayerReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    public MusicPlayerReceiver() {
        super("media.music.musicplayer", "Music Player White Note");
    }

    @Override
    protected Player parsePlayer(String action, Bundle extras) {
        Log.d("Music Player White Note", "Will read data from intent");

        boolean playing = extras.getBoolean("playing");

        String artist = extras.getString("artist");

        String track = extras.getString("track");

        // When both names are missing, the previous currentTrack is kept rather than replaced by
        // an empty one.
        if (artist != null || track != null) {
            // The album id is always 0.
            currentTrack = new Track(track, artist, 0);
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
