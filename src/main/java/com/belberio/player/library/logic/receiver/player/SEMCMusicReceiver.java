package com.belberio.player.library.logic.receiver.player;

import android.os.Bundle;

import receiver.AccountDelegateListenerImpl;

import com.belberio.player.library.logic.model.Player;

/**
 * Receiver to get broadcastReceiver from SEMC (Sony Ericsson) Music Player.
 */
public class SEMCMusicReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    private static boolean playing = false;

    public SEMCMusicReceiver() {
        super("com.sonyericsson.music", "SEMC Player");
    }

    @Override
    protected Player parsePlayer(String action, Bundle extras) {
        // The play and pause control actions tell the state by their name and playbackcomplete
        // means stopped; another broadcast without a "playing" extra keeps the last state.
        if ("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PLAY".equals(action)) {
            playing = true;
        } else if ("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PAUSE".equals(action)
                || "com.sonyericsson.music.playbackcomplete".equals(action)) {
            playing = false;
        } else {
            playing = extras.getBoolean("playing", playing);
        }
        extras.putBoolean("playing", playing);
        return super.parsePlayer(action, extras);
    }
}
