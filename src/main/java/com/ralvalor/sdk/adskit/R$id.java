/*
 * Holds integer view ids for the accept, decline and message views.
 */
package com.ralvalor.sdk.adskit;

public final class R$id {
  public static int acceptButton = 2131362585;

  public static int declineButton = 2131362583;

  public static int messageText = 2131362584;

  private R$id() {
  }
}
