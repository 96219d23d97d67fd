/*
 * Holds one integer string resource id named defaultString.
 */
package com.ralvalor.sdk.adskit;

public final class R$string {
  public static int defaultString = 2131952096;

  private R$string() {
  }
}
