/*
 * Callback for native-ad events; a NativeAdEventMediation also carries mediation details.
 */
package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.NonNull;

public interface NativeAdListener {
    void onNativeAdEventReceived(@NonNull NativeAdEvent event);
}
