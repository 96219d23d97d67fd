/*
 * Declares the consent store: a saved boolean status plus adding, removing and notifying user
 * consent listeners; ConsentModule hands out its single instance.
 */
package com.ralvalor.sdk.adskit.internal.consent;

import androidx.annotation.Keep;

import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;

@Keep
public interface ConsentManager {

    // region New interface

    void addUserConsentListener(UserConsentListener listener);

    boolean getStatus();

    void notifyUserConsentListeners(UserConsentEvent userConsentEvent);

    void removeUserConsentListener(UserConsentListener listener);

    void saveStatus(boolean status);

    // endregion

}
