/*
 * Callback for consent events, with the event annotated non-null.
 */
package com.ralvalor.sdk.adskit.consent;

import androidx.annotation.NonNull;

public interface UserConsentListener {
    void onUserConsentEventReceived(@NonNull UserConsentEvent event);
}
