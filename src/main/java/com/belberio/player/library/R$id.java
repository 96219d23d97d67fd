/*
 * Integer identifiers for three views, kept as mutable public static fields.
 */
package com.belberio.player.library;

public final class R$id {

    public static int first_view = 2131362668;

    public static int second_view = 2131362669;

    public static int third_view = 2131362670;

    private R$id() {
    }
}
