/*
 * Holds an immutable ad request: a required AppConfig placement plus optional mediation, CMP and
 * native-ads settings and an enabled flag. Callers fill a Builder with setMediationParams and
 * setCmpParams, then call build with the placement. build copies the builder's current field
 * values into a new AdRequest2. Each setter makes a new object rather than changing the old one,
 * so later builder calls leave requests already built unchanged. The package-private getters
 * expose the stored values to the rest of the package.
 */
package com.ralvalor.sdk.adskit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config2.AppConfig;
import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import java.util.Map;
import adsconfig.AdOptions;
import adsconfig.InterstitialConfig;
import adsconfig.MediationParams;
import adsconfig.PageControllerImpl;

public class AdRequest2 extends AdsConfig {
    private final boolean enabled;
    @Nullable
    private final InterstitialConfig cmpParams;
    @NonNull
    private final AppConfig placement;
    @Nullable
    private final MediationParams mediationParams;
    @Nullable
    private final NativeAdsConfig nativeAdsConfig;

    /**
     * Only Builder.build calls this constructor; the placement goes through
     * Precondition.checkNotNull before any field is assigned.
     */
    private AdRequest2(@Nullable AdOptions options,
                              @Nullable MediationParams mediationParams,
                              @NonNull AppConfig placement,
                              @Nullable InterstitialConfig cmpParams,
                              @Nullable NativeAdsConfig nativeAdsConfig,
                              @Nullable PageControllerImpl defaults,
                              boolean enabled) {
        Precondition.checkNotNull(placement);
        this.mediationParams = mediationParams;
        this.placement = placement;
        this.cmpParams = cmpParams;
        this.nativeAdsConfig = nativeAdsConfig;
        this.enabled = enabled;
    }

    @Nullable
    AdOptions getOptions() {
        return null;
    }

    @Nullable
    MediationParams getLocalParams() {
        return mediationParams;
    }

    /**
     * The one public getter; it returns the placement that build required.
     */
    @NonNull
    public AppConfig getRequestContext() {
        return placement;
    }

    @Nullable
    InterstitialConfig getCmpParams() {
        return cmpParams;
    }

    @Nullable
    NativeAdsConfig getNativeAdsConfig() {
        return nativeAdsConfig;
    }

    @Nullable
    PageControllerImpl getDefaults() {
        return null;
    }

    /**
     * Each setter replaces the previous value and returns this for chaining, and one builder can
     * build several requests for different placements.
     */
    public static class Builder {
        @Nullable
        private MediationParams mediationParams;
        @Nullable
        private InterstitialConfig cmpParams;
        @Nullable
        private NativeAdsConfig nativeAdsConfig;
        private boolean enabled = false;

        @NonNull
        public AdRequest2 build(@NonNull AppConfig placement) {
            Precondition.checkNotNull(placement);
            return new AdRequest2(null,
                    mediationParams, placement,
                    cmpParams, nativeAdsConfig, null,
                    enabled);
        }

        /**
         * Wraps the map in a new MediationParams; a second call replaces the first map rather than
         * merging keys.
         */
        public Builder setMediationParams(@NonNull Map<String, String> params) {
            Precondition.checkNotNull(params);

            this.mediationParams = new MediationParams(params);
            return this;
        }

        /**
         * algoId and the map are stored together in a new InterstitialConfig, replacing any
         * earlier pair.
         */
        public Builder setCmpParams(int algoId, @NonNull Map<String, String> params) {
            Precondition.checkNotNull(params);

            this.cmpParams = new InterstitialConfig(algoId, params);
            return this;
        }
    }
}
