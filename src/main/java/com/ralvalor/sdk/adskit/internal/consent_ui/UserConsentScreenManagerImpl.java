/*
 * Keeps an ordered list of listeners that holds each one only once, and sends each accept or
 * decline click to all of them in registration order.
 */
package com.ralvalor.sdk.adskit.internal.consent_ui;

import java.util.ArrayList;
import java.util.List;

public class UserConsentScreenManagerImpl implements UserConsentScreenManager {

  private final List<UserConsentScreenManager.Listener> listeners = new ArrayList<>();

  @Override
  public void addListener(UserConsentScreenManager.Listener listener) {
    if (listeners.contains(listener)) {
      return;
    }
    listeners.add(listener);
  }

  @Override
  public void onAcceptBtnClicked() {
    // Iterating over a copy lets listeners add or remove themselves during the callback without a
    // ConcurrentModificationException; such changes take effect from the next click.
    final List<UserConsentScreenManager.Listener> listCopy = new ArrayList<>(listeners);
    for (UserConsentScreenManager.Listener listener : listCopy) {
      listener.onAcceptBtnClicked();
    }
  }

  @Override
  public void onDeclineBtnClicked() {
    final List<UserConsentScreenManager.Listener> listCopy = new ArrayList<>(listeners);
    for (UserConsentScreenManager.Listener listener : listCopy) {
      listener.onDeclineBtnClicked();
    }
  }

  @Override
  public void removeListener(UserConsentScreenManager.Listener listener) {
    listeners.remove(listener);
  }
}
