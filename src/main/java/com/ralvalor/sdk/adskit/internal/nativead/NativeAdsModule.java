/*
 * Holds one process-wide native ad manager: init creates it once from an optional config, and
 * provideNativeAdsManager returns it, so init must run before any provide call.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

@Keep
public class NativeAdsModule {

    // region Class attributes

    private static NativeAdManager nativeAdsManager;

    // endregion

    // region Class methods

    public static void init(Context context, @Nullable NativeAdsConfig config) {
        Precondition.checkNotNull(context);

        // Later init calls return here, so a second config is ignored and the first manager stays
        // in place.
        if (nativeAdsManager != null) {
            return;
        }

        nativeAdsManager = new NativeAdManagerImpl(config);
    }

    /**
     * Provides the native ads manager.
     *
     * @return the native ads manager.
     */
    public static NativeAdManager provideNativeAdsManager() {
        // Fails fast when init has not run yet, instead of handing callers a null manager.
        if (nativeAdsManager == null) {
            throw new IllegalStateException("You must call init(Context) before to call this method.");
        }
        return nativeAdsManager;
    }

    // endregion

}
