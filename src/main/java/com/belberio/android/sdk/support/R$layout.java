/*
 * Holds layoutSupport, the layout name SupportActivity passes to setContentView.
 */
package com.belberio.android.sdk.support;

public final class R$layout {
  public static int layoutSupport = 2131558692;

  private R$layout() {
  }
}
