/*
 * An empty holder for layout identifiers; the private constructor blocks instances.
 */
package com.belberio.player.library;

public final class R$layout {

    private R$layout() {
    }
}
