/*
 * Derives the playing flag from which playback action arrived rather than from an extra. It then
 * reads artist, track and album id from upper-case extra keys and builds a Player for the
 * com.sonyericsson.music package. Actions other than the four handled ones leave playing false. As
 * in PowerAmpReceiver, listeners are notified only when playing is true and PlayerManager's state
 * was 0 before refreshing.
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
 * Receiver to get broadcastReceiver from Walkman Sony Music Player
 */
public class WalkmanReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    public WalkmanReceiver() {
        super("com.sonyericsson.music", "Walkman Sony Player");
    }

    @Override
    protected Player parsePlayer(String action, Bundle extras) {
        Log.d("Walkman Sony Player", "Will read data from intent");

        final String ARTIST_STRING = "ARTIST_NAME";
        final String TRACK_STRING = "TRACK_NAME";
        final String TRACK_ALBUM_ID_STRING = "ALBUM_ID";

        boolean playing = false;

        switch (action) {
            case "com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED":
                playing = true;
                break;
            case "com.sonyericsson.music.playbackcontrol.ACTION_PAUSED":
            case "com.sonyericsson.music.TRACK_COMPLETED":
                playing = false;
                break;
            case "com.sonyericsson.music.playbackcontrol.ACTION_SKIPPED":
                // a skip keeps the playing state of the last known player
                Player latestPlayer = PlayerManager.getInstance(context).getLastPlayer();
                // With no earlier Player, the skip counts as not playing; otherwise the flag of
                // the manager's last Player carries over.
                playing = latestPlayer != null && latestPlayer.isPlaying();
                break;
        }

        String artist = extras.getString(ARTIST_STRING);
        String track = extras.getString(TRACK_STRING);
        // The id is read with getInt, so it is 0 when the key is absent or holds a value of
        // another type.
        int albumId = extras.getInt(TRACK_ALBUM_ID_STRING);

        // Without either name, the earlier currentTrack stays.
        if (artist != null || track != null) {
            currentTrack = new Track(track, artist, albumId);
        }

        // The state is checked before updateState, so a playing broadcast that arrives while the
        // state is already non-zero notifies nobody.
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
