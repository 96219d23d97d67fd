package com.ralvalor.sdk.adskit.internal.nativead;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

/**
 * As native ad manager, it is holding the native ad listeners
 * and notifies every one of them.
 */
@Keep
public interface NativeAdsManager {

    // region New interface

    void addNativeAdListener(NativeAdListener nativeAdListener);

    /**
     * Returns the right mediation placement for the provided {@code placement}.
     *
     * @param placement Placement used by application.
     * @return the mediation placement ID
     */
    @NonNull
    String getMediationPlacement(String placement);

    /**
     * The event should reach each listener currently added. The no-op implementation drops it.
     */
    void notifyNativeAdListeners(NativeAdEvent nativeAdEvent);

    void removeNativeAdListener(NativeAdListener nativeAdListener);

    // endregion

}
