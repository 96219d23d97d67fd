/*
 * Adapts the screen's AccountDelegateListenerImpl callbacks onto the manager fixed at
 * construction: onAcceptClicked calls onAcceptBtnClicked and onDeclineClicked calls
 * onDeclineBtnClicked, adding no other step.
 */
package com.ralvalor.sdk.adskit.internal.consent_ui;

/**
 * Passes the consent screen's button clicks to the UserConsentScreenManager.
 */
class ActionRunner implements AccountDelegateListenerImpl {

  private final UserConsentScreenManager manager;

  ActionRunner(UserConsentScreenManager manager) {
    this.manager = manager;
  }

  @Override
  public void onAcceptClicked() {
    manager.onAcceptBtnClicked();
  }

  @Override
  public void onDeclineClicked() {
    manager.onDeclineBtnClicked();
  }
}
