/*
 * Binds the shared player receiver to the MIUI Music package and its display name; it adds no
 * handling of its own, so all parsing is inherited.
 */
package com.belberio.player.library.logic.receiver.player;

import receiver.AccountDelegateListenerImpl;

/**
 * Receiver to get broadcastReceiver from MIUI Music Player.
 */
public class MIUIMusicReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    public MIUIMusicReceiver() {
        super("com.miui.player", "MIUI Music Player");
    }

}
