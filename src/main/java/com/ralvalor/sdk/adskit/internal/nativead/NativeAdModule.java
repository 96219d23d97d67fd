package com.ralvalor.sdk.adskit.internal.nativead;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public class NativeAdModule {

    private static NativeAdManager nativeAdManager;

    public static void init(Context context, @Nullable NativeAdsConfig config) {
        Precondition.checkNotNull(context);
        if (nativeAdManager != null) {
            return;
        }
        nativeAdManager = new NativeAdManagerImpl(config);
    }

    public static NativeAdManager provideNativeAdsManager() {
        if (nativeAdManager == null) {
            throw new IllegalStateException("You must call init(Context) before to call this method.");
        }
        return nativeAdManager;
    }
}
