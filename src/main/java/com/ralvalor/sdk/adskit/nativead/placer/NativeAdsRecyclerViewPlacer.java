package com.ralvalor.sdk.adskit.nativead.placer;

/**
 * Places native ads in a RecyclerView; destroyAds gives the original adapter back.
 */
public interface NativeAdsRecyclerViewPlacer {
    void loadAds();

    void destroyAds();
}
