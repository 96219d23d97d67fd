// Stand-in for AppLovin MAX's MaxAdView: a banner view that loads from StandInNetwork and, while auto
// refresh is on, loads again every REFRESH_MILLIS after a load.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.StandInNetwork;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends RelativeLayout {
    public static final long REFRESH_MILLIS = 10_000;

    private final String adUnitId;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAd;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    /**
     * Starts false, so this view loads only when loadAd is called until startAutoRefresh runs,
     * whereas MAX banners refresh on their own by default.
     */
    private boolean autoRefresh;
    private boolean loaded;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() { return adUnitId; }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) { this.revenueListener = revenueListener; }

    /**
     * Extra parameters are dropped here, unlike MAX, which acts on keys such as adaptive_banner.
     */
    public void setExtraParameter(String key, String value) { }

    public void setLocalExtraParameter(String key, Object value) { localExtraParameters.put(key, value); }

    public Object getLocalExtraParameter(String key) { return localExtraParameters.get(key); }

    /**
     * Custom data is dropped too.
     */
    public void setCustomData(String customData) { }

    public void startAutoRefresh() {
        autoRefresh = true;
        if (loaded) scheduleRefresh();
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        if (handler != null) handler.removeCallbacks(refresh);
    }

    public void loadAd() {
        if (destroyed) return;
        handler.removeCallbacks(refresh);
        StandInNetwork.load(adUnitId, MaxAdFormat.BANNER, new StandInNetwork.LoadCallback() {
            public void onLoaded(MaxAd ad) {
                loaded = true;
                setBackgroundColor(Color.LTGRAY);
                if (listener != null) listener.onAdLoaded(ad);
                if (listener != null) listener.onAdDisplayed(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                if (autoRefresh) scheduleRefresh();
            }

            public void onFailed(MaxError error) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, error);
                if (autoRefresh) scheduleRefresh();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        stopAutoRefresh();
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, REFRESH_MILLIS);
    }
}
