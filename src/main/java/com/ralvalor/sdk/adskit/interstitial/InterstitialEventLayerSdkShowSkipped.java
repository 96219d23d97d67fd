package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * Event sent when an ad attempt to show is unsuccessful.
 */
public class InterstitialEventLayerSdkShowSkipped extends InterstitialEventLayerSdk {

    /**
     * These strings are what getReason returns and toString prints, so renaming one changes what
     * consumers of the event receive.
     */
    private static final String REASON_ALREADY_SHOWING = "already_showing";
    private static final String REASON_NO_FILL = "no_fill";
    private static final String REASON_NOT_ENOUGH_TIME_ELAPSED = "not_enough_time_elapsed";
    private static final String REASON_NOT_LOADED = "not_loaded";
    private static final String REASON_STILL_LOADING = "still_loading";
    private static final String REASON_OTHER = "other";

    @NonNull
    private final String reason;

    @NonNull
    public static InterstitialEventLayerSdkShowSkipped becauseAlreadyShowing(@NonNull String metaPlacement) {
        return new InterstitialEventLayerSdkShowSkipped(metaPlacement, REASON_ALREADY_SHOWING);
    }

    @NonNull
    public static InterstitialEventLayerSdkShowSkipped becauseNoFill(@NonNull String metaPlacement) {
        return new InterstitialEventLayerSdkShowSkipped(metaPlacement, REASON_NO_FILL);
    }

    @NonNull
    public static InterstitialEventLayerSdkShowSkipped becauseNotEnoughTimeHasElapsed(@NonNull String metaPlacement) {
        return new InterstitialEventLayerSdkShowSkipped(metaPlacement, REASON_NOT_ENOUGH_TIME_ELAPSED);
    }

    @NonNull
    public static InterstitialEventLayerSdkShowSkipped becauseNotLoaded(@NonNull String metaPlacement) {
        return new InterstitialEventLayerSdkShowSkipped(metaPlacement, REASON_NOT_LOADED);
    }

    @NonNull
    public static InterstitialEventLayerSdkShowSkipped becauseStillLoading(@NonNull String metaPlacement) {
        return new InterstitialEventLayerSdkShowSkipped(metaPlacement, REASON_STILL_LOADING);
    }

    @NonNull
    public static InterstitialEventLayerSdkShowSkipped forOtherReason(@NonNull String metaPlacement) {
        return new InterstitialEventLayerSdkShowSkipped(metaPlacement, REASON_OTHER);
    }

    /**
     * Private, so every instance carries one of the fixed reasons set by the factory methods
     * above.
     */
    private InterstitialEventLayerSdkShowSkipped(@NonNull String metaPlacement, @NonNull String reason) {
        // The same value, 1000, goes to the parent for every reason; only the reason string tells
        // the cases apart.
        super(1000, metaPlacement);
        // Every caller in this class passes one of the constants above.
        Precondition.checkNotNull(reason);
        this.reason = reason;
    }

    @NonNull
    public String getReason() {
        return reason;
    }

    @Override
    @NonNull
    public String toString() {
        return "InterstitialEventLayerSdkShowSkipped: "
                + "{ status: " + getStatus() + ", "
                + "metaPlacement: " + getMetaPlacement() + ", "
                + "reason: " + getReason()
                + " }";
    }
}
