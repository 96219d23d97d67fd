/*
 * Reads the track, artist, album id and playing flag from broadcasts handled for the
 * com.android.music package and wraps them in a Player. Broadcasts carrying the
 * com.maxmpz.audioplayer.source key return null and are left to PowerAmpReceiver. When the app
 * extra is present, it becomes the Player's package name in place of the receiver's own.
 */
package com.belberio.player.library.logic.receiver.player;

import android.os.Bundle;
import android.util.Log;

import receiver.AccountDelegateListenerImpl;

import com.belberio.player.library.logic.model.Player;
import com.belberio.player.library.logic.model.Track;

/**
 * Receiver to get broadcastReceiver from Android Music Player
 */
public class AndroidMusicReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    public AndroidMusicReceiver() {
        super("com.android.music", "Android Music Player");
    }

    @Override
    protected Player parsePlayer(String action, Bundle extras) {
        if (extras.getString("com.maxmpz.audioplayer.source") != null) {
            return null;
        }

        Log.d("Android Music Player", "Will read data from intent");

        boolean playing = extras.getBoolean("playing");

        final String artistString = "artist";
        String artist = extras.getString(artistString);

        final String trackString = "track";
        String track = extras.getString(trackString);

        final String appString = "app";
        String app = extras.getString(appString);

        final long albumId;

        final String androidAlbumIdString = "albumId";
        final String deezerApp = "deezer.android.app";

        if (app != null && app.equals(deezerApp)) {
            // Deezer sends the album id as a string
            long parsedAlbumId = 0L;
            try {
                // For example, "42" gives 42. The catch also covers a missing key, because
                // Long.parseLong throws NumberFormatException for null, so the id stays 0.
                parsedAlbumId = Long.parseLong(extras.getString(androidAlbumIdString));
            } catch (NumberFormatException ignored) {
                // missing or not a number: keep 0
            }
            albumId = parsedAlbumId;
        } else {
            albumId = extras.getLong(androidAlbumIdString);
        }

        // When both names are missing, as in a state-only broadcast, the previous currentTrack is
        // reused.
        if (artist != null || track != null) {
            currentTrack = new Track(track, artist, albumId);
        }

        if (app == null) {
            app = packageName;
        }

        return new Player(currentTrack, playing, app);
    }
}
