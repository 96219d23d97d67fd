/*
 * Holds a styleable attribute array and an index into it.
 */
package com.ralvalor.sdk.adskit;

public final class R$styleable {
  public static int styleableIndex = 0;

  public static int[] styleableAttributes = new int[] { 2130968626 };

  private R$styleable() {
  }
}
