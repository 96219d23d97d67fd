/*
 * Holds one array resource ID, arrayIdDefault, as a static int.
 */
package com.belberio.android.sdk.support;

public final class R$array {
  public static int arrayIdDefault = 2130903046;

  private R$array() {
  }
}
