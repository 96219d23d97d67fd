/*
 * Binds the com.real.IMP package to a display name without overriding any parsing, so every
 * broadcast goes through the inherited handling.
 */
package com.belberio.player.library.logic.receiver.player;

import receiver.AccountDelegateListenerImpl;

/**
 * Receiver to get broadcastReceiver from MyTouch Music Player
 */
public class MyTouch4GMusicReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    public MyTouch4GMusicReceiver() {
        super("com.real.IMP", "MyTouch Player");
    }

}
