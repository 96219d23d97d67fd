// Stand-in for AppLovin MAX's MaxAdPlacer: decides the ad positions of a list and loads their ads.
package com.applovin.mediation.nativeAds.adPlacer;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.StandInNetwork;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.TreeMap;

public class MaxAdPlacer {
    public interface Listener {
        void onAdLoaded(int position);

        void onAdRemoved(int position);

        void onAdClicked(MaxAd ad);

        void onAdRevenuePaid(MaxAd ad);
    }

    private final MaxAdPlacerSettings settings;
    final TreeMap<Integer, MaxAd> ads = new TreeMap<>();
    MaxNativeAdViewBinder binder;
    Listener listener;

    MaxAdPlacer(MaxAdPlacerSettings settings, Context context) { this.settings = settings; }

    public void setNativeAdViewBinder(MaxNativeAdViewBinder binder) { this.binder = binder; }

    /**
     * The size is ignored in this stub, whereas MAX lays out placed ads at the given size.
     */
    public void setAdSize(int width, int height) {
    }

    public boolean isAdPosition(int position) { return ads.containsKey(position); }

    /** Fills the fixed positions, then every repeatingInterval-th position, of a list of itemCount items. */
    void loadAds(int itemCount) {
        TreeMap<Integer, Boolean> positions = new TreeMap<>();
        for (int p : settings.fixedPositions) positions.put(p, true);
        int interval = settings.getRepeatingInterval();
        int last = positions.isEmpty() ? -1 : positions.lastKey();
        while (interval > 1 && last + interval < itemCount + positions.size() + 1) {
            last += interval;
            positions.put(last, true);
        }
        for (final int position : positions.keySet()) {
            if (position > itemCount + ads.size() || ads.containsKey(position)) continue;
            StandInNetwork.load(settings.getAdUnitId(), MaxAdFormat.NATIVE, new StandInNetwork.LoadCallback() {
                public void onLoaded(MaxAd ad) {
                    ads.put(position, ad);
                    if (listener != null) {
                        listener.onAdLoaded(position);
                        listener.onAdRevenuePaid(ad);
                    }
                }

                public void onFailed(MaxError error) {
                }
            });
        }
    }

    int originalPosition(int position) { return position - ads.headMap(position).size(); }
}
