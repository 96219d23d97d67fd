/*
 * Wraps a Google Mobile Ads interstitial as an AdPlacement and tracks load progress in the
 * loading, loaded and failed flags inherited from AdPlacement. The Builder checks the required
 * settings, wires up the ad listener and starts the first load at once. When a load ends, the
 * callbacks either show the ad (if mShowContentWhenReady is set) or tell the placement listeners
 * that no ad is available. Opening the ad notifies the listeners that content is displayed, and
 * closing it requests the next ad, so a new interstitial is loaded after each showing.
 */
package com.belberio.android.sdk.djitads.admob;

import android.content.Context;
import android.util.Log;

import com.belberio.android.sdk.djitads.core.AdPlacement;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AdMobIntersitialPlacement extends AdPlacement {

    private static final String TAG = AdMobIntersitialPlacement.class.getName();

    public static final String ID = AdMobIntersitialPlacement.class.getName();

    private InterstitialAd mInterstitialAd;
    private String mTestDevice;

    /**
     * Listener to know where you are in your interstitial ads cycle
     */
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Log.d(TAG, "Admob onAdLoaded : " + mShowContentWhenReady);
            mLoaded = true;
            mLoading = false;
            Log.d(TAG, "onAdLoaded : " + mInterstitialAd.getMediationAdapterClassName());

            // A caller that asked for content before the ad was ready gets it shown now. The flag
            // is reset first so that request is served only once.
            if (mShowContentWhenReady) {
                mShowContentWhenReady = false;
                mInterstitialAd.show();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.d(TAG, "Admob onAdFailedToLoad : " + mShowContentWhenReady);
            mLoading = false;
            // A failure also marks the placement as loaded. While mLoaded stays true, a later
            // requestContent starts no new load and sends no further notice.
            mLoaded = true;
            mFailed = true;
            Log.d(TAG, "onAdFailedToLoad : " + errorCode);
            // Loop on ad placement listeners
            for (AdPlacementListener adPlacementListener : mAdPlacementListeners) {
                adPlacementListener.noAdsAvailable(AdMobIntersitialPlacement.this, mShowContentWhenReady);
            }
        }

        @Override
        public void onAdOpened() {
            // Clearing the loaded flag here lets the requestContent call from onAdClosed start a
            // fresh load.
            mLoaded = false;
            Log.d(TAG, "onAdOpened : " + mInterstitialAd.getMediationAdapterClassName());
            for (AdPlacementListener adPlacementListener : mAdPlacementListeners) {
                adPlacementListener.onContentDisplay(AdMobIntersitialPlacement.this);
            }
        }

        @Override
        public void onAdClosed() {
            Log.d(TAG, "onAdClosed");
            requestContent();
        }
    };

    private AdMobIntersitialPlacement() {

    }

    @Override
    public void requestContent() {
        Log.d(TAG, "Admob requestContent : " + mShowContentWhenReady);
        // Nothing happens while a load is running or an ad is already held. Otherwise, a past
        // failure is reported to the listeners instead of retried, and only a placement that has
        // not failed sends a new request.
        if (!mLoading && !mLoaded) {
            if (mFailed) {
                Log.d(TAG, "requestContent : no content");
                // Loop on ad placement listeners
                for (AdPlacementListener adPlacementListener : mAdPlacementListeners) {
                    adPlacementListener.noAdsAvailable(AdMobIntersitialPlacement.this, mShowContentWhenReady);
                }
            } else {
                Log.d(TAG, "requestContent : loading content");
                mLoading = true;
                AdRequest.Builder builder = new AdRequest.Builder();
                // A test device id is added only when it is non-empty, so an unset value builds a
                // normal request.
                if (mTestDevice != null && !mTestDevice.isEmpty()) {
                    builder.addTestDevice(mTestDevice);
                }
                AdRequest adRequest = builder.build();
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }


    @Override
    protected boolean adsNetworkInitialized() {
        return true;
    }

    @Override
    protected boolean isContentAvailable() {
        // A load that is still running and has not failed counts as available, so callers can wait
        // for it rather than treat the placement as empty.
        return (!mFailed && mInterstitialAd.isLoading()) || mInterstitialAd.isLoaded();
    }

    @Override
    protected boolean isContentReady() {
        return mInterstitialAd.isLoaded();
    }

    @Override
    protected void showContent() {
        mInterstitialAd.show();
        // The flag is cleared right after show so a later requestContent can load again once this
        // ad is used.
        mLoaded = false;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onDestroyActivity() {

    }

    @Override
    public String getId() {
        return ID;
    }

    public static class Builder {

        private Context mContext;
        private String mAdUnitId;
        private boolean mIsDebug;
        private String mTestDevice;
        private String mPlacement;
        private List<AdPlacementListener> mAdPlacementListeners;

        public Builder() {
            this.mAdPlacementListeners = new ArrayList<>();
        }

        public Builder with(Context context) {
            this.mContext = context;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.mAdUnitId = adUnitId;
            return this;
        }

        public Builder setPlacement(String placement) {
            this.mPlacement = placement;
            return this;
        }

        public Builder addPlacementListener(AdPlacementListener placementListener) {
            // Listeners are deduplicated with equals, so adding the same one twice registers it
            // only once.
            if (!mAdPlacementListeners.contains(placementListener)) {
                mAdPlacementListeners.add(placementListener);
            }
            return this;
        }

        public Builder setTestDevice(String testDevice) {
            this.mTestDevice = testDevice;
            return this;
        }

        public AdMobIntersitialPlacement build() {
            if (mContext == null) {
                throw new IllegalArgumentException("use AdMobIntersitialPlacement.Builder#with(Context)");
            }
            if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                throw new IllegalArgumentException("use AdMobIntersitialPlacement.Builder#setAdUnitId(String)");
            }
            if (mPlacement == null || mPlacement.isEmpty()) {
                throw new IllegalArgumentException("use MopubRewardedVideoPlacement.Builder#setPlacement(EnumPlacement)");
            }
            AdMobIntersitialPlacement adMobPlacement = new AdMobIntersitialPlacement();
            adMobPlacement.mTestDevice = this.mTestDevice;
            adMobPlacement.mPlacement = this.mPlacement;
            // The builder's own list is handed over, not copied, so listeners added to this
            // builder later also reach the built placement.
            adMobPlacement.mAdPlacementListeners = this.mAdPlacementListeners;
            adMobPlacement.mInterstitialAd = new InterstitialAd(mContext);
            adMobPlacement.mInterstitialAd.setAdUnitId(mAdUnitId);
            // The listener is attached before requestContent starts the first load, so that load's
            // callbacks reach it.
            adMobPlacement.mInterstitialAd.setAdListener(adMobPlacement.mAdListener);
            adMobPlacement.requestContent();
            return adMobPlacement;
        }
    }

}
