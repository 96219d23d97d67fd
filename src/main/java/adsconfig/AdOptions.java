package adsconfig;

import androidx.annotation.Nullable;

import app.ads.appopen.AppOpenAdConfig;

/**
 * Optional ad formats; an app-open config turns app-open ads on.
 */
public class AdOptions {

    @Nullable
    private final AppOpenAdConfig appOpenAdConfig;

    public AdOptions(@Nullable AppOpenAdConfig appOpenAdConfig) {
        this.appOpenAdConfig = appOpenAdConfig;
    }

    @Nullable
    public AppOpenAdConfig getAppOpenAdConfig() {
        return appOpenAdConfig;
    }
}
