/*
 * Forwards consent changes to one replaceable listener. When no listener is set, or after it is
 * set to null, changes are dropped.
 */
package com.ralvalor.sdk.adskit.internal.consent;

import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKitWrapper;

/**
 * Passes each change of the stored user consent to its listener.
 */
public class ConsentWrapperImpl implements AdsKitWrapper.ConsentWrapper {

    @Nullable
    private Listener listener;

    @Override
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onUserConsentChanged(boolean canCollectPersonalInformation) {
        if (listener != null) {
            listener.onUserConsentChanged(canCollectPersonalInformation);
        }
    }
}
