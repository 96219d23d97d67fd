/*
 * Registers the com.musixmatch.android.lyrify package under a display name and overrides nothing,
 * so all broadcast handling is inherited unchanged.
 */
package com.belberio.player.library.logic.receiver.player;

import receiver.AccountDelegateListenerImpl;

/**
 * Receiver to get broadcastReceiver from MusiXmatch Player
 */
public class MusixmatchReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    public MusixmatchReceiver() {
        super("com.musixmatch.android.lyrify", "MusiXmatch Player");
    }
}
