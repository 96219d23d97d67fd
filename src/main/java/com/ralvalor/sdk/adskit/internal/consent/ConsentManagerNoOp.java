/*
 * Implements ConsentManager with empty methods, so listeners are never stored or notified and
 * saved status values are discarded.
 */
package com.ralvalor.sdk.adskit.internal.consent;

import androidx.annotation.Keep;

import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;

@Keep
public class ConsentManagerNoOp implements ConsentManager {

    // region ConsentManager implementation

    @Override
    public void addUserConsentListener(UserConsentListener listener) {
    }

    @Override
    public boolean getStatus() {
        // Always reports no consent, because saveStatus keeps nothing; reading the status after
        // saving true still gives false.
        return false;
    }

    @Override
    public void notifyUserConsentListeners(UserConsentEvent userConsentEvent) {
    }

    @Override
    public void removeUserConsentListener(UserConsentListener listener) {
    }

    @Override
    public void saveStatus(boolean status) {
    }

    // endregion

}
