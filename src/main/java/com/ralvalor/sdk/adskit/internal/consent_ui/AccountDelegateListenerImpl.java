package com.ralvalor.sdk.adskit.internal.consent_ui;

/**
 * What the consent screen does with its two buttons.
 */
interface AccountDelegateListenerImpl {
  void onAcceptClicked();

  void onDeclineClicked();
}
