package com.ralvalor.sdk.adskit.internal.consent;

import com.ralvalor.sdk.adskit.consent.UserConsentEvent;

/**
 * Stores the answer of the consent screen and tells the consent listeners (2 granted, 3 refused).
 */
class c implements a {

    private final ConsentManager consentManager;

    c(ConsentManager consentManager) {
        this.consentManager = consentManager;
    }

    @Override
    public void decline() {
        consentManager.saveStatus(false);
        consentManager.notifyUserConsentListeners(new UserConsentEvent(3));
    }

    @Override
    public void accept() {
        consentManager.saveStatus(true);
        consentManager.notifyUserConsentListeners(new UserConsentEvent(2));
    }
}
