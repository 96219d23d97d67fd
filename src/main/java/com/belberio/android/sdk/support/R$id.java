/*
 * Holds view IDs under the same names SupportActivity uses to find its button, text field and
 * spinner.
 */
package com.belberio.android.sdk.support;

public final class R$id {
  public static int idButton = 2131361895;
  public static int idEditText = 2131361896;
  public static int idSpinner = 2131361897;

  private R$id() {
  }
}
