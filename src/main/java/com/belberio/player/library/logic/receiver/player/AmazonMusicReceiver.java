/*
 * Turns broadcasts handled for the com.amazon.mp3 package into Player snapshots. Metadata
 * broadcasts replace the inherited currentTrack, and play-state broadcasts update a static playing
 * flag that every instance shares. Each broadcast carries only one of these two facts, so the
 * returned Player combines the latest stored track with the latest stored state.
 */
package com.belberio.player.library.logic.receiver.player;

import android.os.Bundle;
import android.util.Log;

import receiver.AccountDelegateListenerImpl;

import com.belberio.player.library.logic.model.Player;
import com.belberio.player.library.logic.model.Track;

/**
 * Receiver to get broadcastReceiver from Amazon Music Player
 */
public class AmazonMusicReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    private static boolean playing = false;

    public AmazonMusicReceiver() {
        super("com.amazon.mp3", "Amazon Music");
    }

    @Override
    protected Player parsePlayer(String action, Bundle extras) {
        Log.d("Amazon Music", "Will read data from intent");

        if ("com.amazon.mp3.metachanged".equals(action)) {
            String artist = extras.getString("com.amazon.mp3.artist");
            String track = extras.getString("com.amazon.mp3.track");
            long albumId = extras.getLong("com.amazon.mp3.albumId");

            currentTrack = new Track(track, artist, albumId);
        }
        else if ("com.amazon.mp3.playstatechanged".equals(action)) {
            int amazonMusicState = extras.getInt("com.amazon.mp3.previous_playstate");

            // A previous play state of 3 clears the flag. Any other value sets it, including 0,
            // which getInt returns when the key is absent.
            if (amazonMusicState == 3) {
                playing = false;
            } else {
                playing = true;
            }
        }

        return new Player(currentTrack, playing, packageName);
    }
}
