/*
 * Declares no resource identifiers and cannot be instantiated, having only a private constructor.
 */
package com.belberio.player.library;

public final class R$dimen {

    private R$dimen() {
    }
}
