package com.ralvalor.sdk.adskit.internal.consent;

import android.content.Context;

import androidx.annotation.Keep;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

@Keep
public final class ConsentModule {

    // region Class attributes

    private static ConsentManager consentManager;

    // endregion

    // region Class methods

    /**
     * Initializes the ads kit consent module.
     *
     * @param context        Context used by the consent manager.
     * @param consentWrapper Required data to initialize consent.
     */
    public static void init(Context context, AdsKitWrapper.ConsentWrapper consentWrapper) {
        Precondition.checkNotNull(context);
        Precondition.checkNotNull(consentWrapper);

        // Only the first init builds the manager. Later calls are ignored even with another
        // context or wrapper, but their arguments are still null-checked.
        if (consentManager != null) {
            return;
        }

        consentManager = new b(context, consentWrapper);
    }

    /**
     * Provides the consent manager to this application.
     *
     * @return the consent manager of this application.
     */
    public static ConsentManager provideConsentManager() {
        // Throws until init has run, so init must come before any caller of this method.
        if (consentManager == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }
        return consentManager;
    }

    // endregion

}
