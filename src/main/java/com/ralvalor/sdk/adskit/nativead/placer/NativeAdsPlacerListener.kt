/*
 * By default, hands each possibly null event, with the listener itself, to
 * NativeAdsPlacerDefaults; implementers may override this.
 */
package com.ralvalor.sdk.adskit.nativead.placer

import nativeadsplacer.NativeAdsPlacerDefaults
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent

interface NativeAdsPlacerListener {
    fun onNativeAdsPlacerEventReceived(nativeAdsEvent: NativeAdEvent?) {
        NativeAdsPlacerDefaults.dispatchNativeAdsPlacerEvent(this, nativeAdsEvent)
    }
}
