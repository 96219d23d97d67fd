/*
 * Integer identifiers for two string resources, for artist and track, held statically.
 */
package com.belberio.player.library;

public final class R$string {

    public static int artistStringId = 2131952332;

    public static int trackStringId = 2131952333;

    private R$string() {
    }
}
