/*
 * Abstract view of ad request settings. Only the request context is public and non-null. The
 * package-private getters may each return null, so readers in this package must handle their
 * absence.
 */
package com.ralvalor.sdk.adskit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config2.AppConfig;
import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import adsconfig.AdOptions;
import adsconfig.InterstitialConfig;
import adsconfig.LocalParams;
import adsconfig.PageControllerImpl;

/**
 * What AdsKit.init reads from an ad request; AdRequest2 is the one the app builds.
 */
public abstract class AdsConfig {

    @NonNull
    public abstract AppConfig getRequestContext();

    @Nullable
    abstract InterstitialConfig getCmpParams();

    @Nullable
    abstract LocalParams getLocalParams();

    @Nullable
    abstract NativeAdsConfig getNativeAdsConfig();

    @Nullable
    abstract PageControllerImpl getDefaults();

    @Nullable
    abstract AdOptions getOptions();
}
