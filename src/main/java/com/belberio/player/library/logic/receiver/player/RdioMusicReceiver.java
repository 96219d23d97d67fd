/*
 * Converts broadcasts handled for the com.rdio.android package into Player objects using the
 * isPlaying, artist, track and albumId extras, with false and 0 used for an absent flag and album
 * id. Unlike several sibling receivers, it never touches PlayerManager or notifies listeners; it
 * only updates currentTrack and returns the snapshot.
 */
package com.belberio.player.library.logic.receiver.player;

import android.os.Bundle;
import android.util.Log;

import receiver.AccountDelegateListenerImpl;

import com.belberio.player.library.logic.model.Player;
import com.belberio.player.library.logic.model.Track;

/**
 * Receiver to get broadcastReceiver from Rdio Music Player
 */
public class RdioMusicReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    public RdioMusicReceiver() {
        super("com.rdio.android", "Rdio Player");
    }

    @Override
    protected Player parsePlayer(String action, Bundle extras) {
        Log.d("Rdio Player", "Will read data from intent");

        final String IS_PLAYING_STRING = "isPlaying";
        final String ARTIST_STRING = "artist";
        final String TRACK_STRING = "track";
        final String TRACK_ALBUM_ID_STRING = "albumId";

        boolean playing = extras.getBoolean(IS_PLAYING_STRING, false);
        String artist = extras.getString(ARTIST_STRING);
        String track = extras.getString(TRACK_STRING);
        long albumId = extras.getLong(TRACK_ALBUM_ID_STRING);

        // A state-only broadcast with neither name keeps the earlier currentTrack.
        if (artist != null || track != null) {
            currentTrack = new Track(track, artist, albumId);
        }

        return new Player(currentTrack, playing, packageName);
    }
}
