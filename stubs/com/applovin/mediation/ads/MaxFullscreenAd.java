// Not a class of AppLovin MAX: the shared body of the interstitial, rewarded and app-open stand-ins.
// A load asks StandInNetwork; a show displays at once, reports the revenue, and hides on the next
// turn of the main looper (a rewarded ad rewards the user first).
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.StandInNetwork;

import java.util.HashMap;
import java.util.Map;

public abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() { return adUnitId; }

    public void setListener(MaxAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) { this.revenueListener = revenueListener; }

    /**
     * This stub only keeps extra parameters in the map, and no load or show ever reads them, while
     * AppLovin MAX passes them on with the ad requests.
     */
    public void setLocalExtraParameter(String key, Object value) { localExtraParameters.put(key, value); }

    public boolean isReady() { return ready; }

    public void loadAd() {
        StandInNetwork.load(adUnitId, format, new StandInNetwork.LoadCallback() {
            public void onLoaded(MaxAd ad) {
                ready = true;
                if (listener != null) listener.onAdLoaded(ad);
            }

            public void onFailed(MaxError error) {
                ready = false;
                if (listener != null) listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    public void showAd(String placement) {
        showAd(placement, null);
    }

    /**
     * This stub ignores customData, while AppLovin MAX attaches it to the shown ad for server-side
     * reward callbacks.
     */
    public void showAd(String placement, String customData) {
        final MaxAd ad = StandInNetwork.ad(adUnitId, format, placement);
        if (!ready) {
            if (listener != null) listener.onAdDisplayFailed(ad, StandInNetwork.error(-23, "Ad not ready"));
            return;
        }
        ready = false;
        if (listener != null) listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        new Handler(Looper.getMainLooper()).post(() -> {
            onFinished(ad, listener);
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        ready = false;
        listener = null;
        revenueListener = null;
    }

    void onFinished(MaxAd ad, MaxAdListener listener) {
    }
}
