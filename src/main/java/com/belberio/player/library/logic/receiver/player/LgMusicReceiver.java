/*
 * Binds the shared player receiver to the LG Music package and its display name; it adds no
 * handling of its own, so all parsing is inherited.
 */
package com.belberio.player.library.logic.receiver.player;

import receiver.AccountDelegateListenerImpl;

/**
 * Receiver to get broadcastReceiver from LG Music Player.
 */
public class LgMusicReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    public LgMusicReceiver() {
        super("com.lge.music", "LG Music Player");
    }

}
