package com.belberio.player.library.logic.receiver.player;

import android.os.Bundle;
import android.util.Log;

import receiver.AccountDelegateListenerImpl;

import com.belberio.player.library.R$string;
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

        // Artist and track come from this library's string resources, not from extras, so every
        // broadcast yields the same values.
        String artist = context.getString(R$string.artistStringId);

        String track = context.getString(R$string.trackStringId);

        if (artist != null || track != null) {
            // The album id is always 0, and the play state below is always false.
            currentTrack = new Track(track, artist, 0);
        }

        return new Player(currentTrack, false, packageName);
    }
}
