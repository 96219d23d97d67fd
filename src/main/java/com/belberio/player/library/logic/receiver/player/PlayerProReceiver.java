/*
 * Registers the com.tbig.playerprotrial package and its display name, relying entirely on
 * inherited behaviour to handle its broadcasts.
 */
package com.belberio.player.library.logic.receiver.player;

import receiver.AccountDelegateListenerImpl;

/**
 * Receiver to get broadcastReceiver from PlayerPro Music Player.
 */
public class PlayerProReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    public PlayerProReceiver() {
        super("com.tbig.playerprotrial", "PlayerPro");
    }

}
