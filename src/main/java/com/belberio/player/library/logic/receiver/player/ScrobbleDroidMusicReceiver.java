/*
 * Registers the net.jjc1138.android.scrobbler package with a display name and overrides nothing,
 * so its broadcasts are handled entirely by inherited code.
 */
package com.belberio.player.library.logic.receiver.player;

import receiver.AccountDelegateListenerImpl;

/**
 * Receiver to get broadcastReceiver from ScrobbleDroid Music Player.
 */
public class ScrobbleDroidMusicReceiver extends AccountDelegateListenerImpl {
    // ======================================================================
    // Constructors
    // ======================================================================

    public ScrobbleDroidMusicReceiver() {
        super("net.jjc1138.android.scrobbler", "ScrobbleDroid Player");
    }

}
