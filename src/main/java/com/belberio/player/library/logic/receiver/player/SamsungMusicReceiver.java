/*
 * Associates the com.samsung.music package with a display name and adds no parsing, so the
 * inherited handling processes its broadcasts.
 */
package com.belberio.player.library.logic.receiver.player;

import receiver.AccountDelegateListenerImpl;

/**
 * Receiver to get broadcastReceiver from Samsung Music Player.
 */
public class SamsungMusicReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    public SamsungMusicReceiver() {
        super("com.samsung.music", "Samsung Player");
    }

}
