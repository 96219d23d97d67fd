/*
 * Merges two kinds of broadcast handled for the com.spotify.music package into Player objects.
 * Metadata broadcasts replace currentTrack, and playback-state broadcasts set a static playing
 * flag shared by all instances. Any other action changes neither value but still returns a Player
 * built from the stored ones. While the flag is true, every call refreshes PlayerManager and
 * notifies each non-null listener, including calls caused by metadata broadcasts.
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
 * Receiver to get broadcastReceiver from Spotify Player
 */
public class SpotifyMusicReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    private static boolean playing = false;

    public SpotifyMusicReceiver() {
        super("com.spotify.music", "Spotify Player");
    }

    @Override
    protected Player parsePlayer(String action, Bundle extras) {
        Log.d("Spotify Player", "Will read data from intent");

        final String ARTIST_STRING = "artist";
        final String TRACK_STRING = "track";
        final String PLAYING_STRING = "playing";

        if ("com.spotify.music.metadatachanged".equals(action)) {
            String artist = extras.getString(ARTIST_STRING);
            String track = extras.getString(TRACK_STRING);
            if (artist != null || track != null) {
                // No album id is read, so every Track created here gets 0.
                currentTrack = new Track(track, artist, 0);
            }
        } else if ("com.spotify.music.playbackstatechanged".equals(action)) {
            // A missing playing extra yields false, which stops notifications until a later
            // broadcast sets the flag to true.
            playing = extras.getBoolean(PLAYING_STRING);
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
