package com.ralvalor.sdk.adskit.internal.nativead;

/**
 * The native-ad listener registry AdsKit holds; same contract as NativeAdsManager.
 */
public interface NativeAdManager extends NativeAdsManager {
}
