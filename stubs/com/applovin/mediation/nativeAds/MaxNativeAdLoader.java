// Stand-in for AppLovin MAX's MaxNativeAdLoader: loads from StandInNetwork and renders into the view.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.StandInNetwork;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) { this.adUnitId = adUnitId; }

    public void setNativeAdListener(MaxNativeAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) { this.revenueListener = revenueListener; }

    public void setCustomData(String customData) { }

    public void loadAd(final MaxNativeAdView view) {
        if (destroyed) return;
        StandInNetwork.load(adUnitId, MaxAdFormat.NATIVE, new StandInNetwork.LoadCallback() {
            public void onLoaded(MaxAd ad) {
                // This stub shows the ad's network name as the title, whereas MAX fills the view
                // from the ad's own native assets.
                if (view != null) view.render(ad.getNetworkName());
                if (listener != null) listener.onNativeAdLoaded(view, ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            }

            public void onFailed(MaxError error) {
                if (listener != null) listener.onNativeAdLoadFailed(adUnitId, error);
            }
        });
    }

    public void destroy() { destroyed = true; }
}
