package com.ralvalor.sdk.adskit.internal.consent_ui;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;

@Keep
public interface UserConsentScreenManager {

  interface Listener {

    /**
     * Called when the user clicks the accept button.
     */
    @MainThread
    void onAcceptBtnClicked();

    /**
     * Called when the user clicks the decline button.
     */
    @MainThread
    void onDeclineBtnClicked();
  }

  void addListener(Listener listener);

  void onAcceptBtnClicked();

  void onDeclineBtnClicked();

  void removeListener(Listener listener);
}
