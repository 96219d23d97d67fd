/*
 * Holds three string IDs; stringShortMessage is the name SupportActivity's too-short toast uses.
 */
package com.belberio.android.sdk.support;

public final class R$string {
  public static int stringIdB = 2131952161;
  public static int stringIdC = 2131952162;
  public static int stringShortMessage = 2131951655;

  private R$string() {
  }
}
