/*
 * Holds integer layout resource ids for the ad and consent layouts.
 */
package com.ralvalor.sdk.adskit;

public final class R$layout {
  public static int adLayout = 2131558434;

  public static int consentLayout = 2131558430;

  private R$layout() {
  }
}
