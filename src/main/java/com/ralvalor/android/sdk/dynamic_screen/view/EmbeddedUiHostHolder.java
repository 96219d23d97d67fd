package com.ralvalor.android.sdk.dynamic_screen.view;

import account.AccountDelegate;

/**
 * Listener that keeps a reference to an embedded UI host.
 */
public final class EmbeddedUiHostHolder implements AccountDelegate.AccountDelegateListener {
    /**
     * Set once in the constructor and never reassigned.
     */
    public final SolleVikEmbeddedUiHostView.EmbeddedUiHostImpl host;

    /**
     * Stores the host as given, with no null check.
     */
    public EmbeddedUiHostHolder(SolleVikEmbeddedUiHostView.EmbeddedUiHostImpl host) {
        this.host = host;
    }

}
