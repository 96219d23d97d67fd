package com.ralvalor.sdk.adskit.internal.consent_ui;

/**
 * Holds the one UserConsentScreenManager that the consent screen reports its buttons to.
 */
public final class UserConsentScreenModule {

  private static UserConsentScreenManager consentManager;

  private UserConsentScreenModule() {
  }

  public static synchronized UserConsentScreenManager provideConsentManager() {
    if (consentManager == null) {
      consentManager = new UserConsentScreenManagerImpl();
    }
    return consentManager;
  }
}
