/*
 * Base for one ad placement whose subclasses talk to a single advertising network. Subclasses
 * report network and content state through the abstract checks, and showContent(boolean) uses them
 * to show now, flag the content to be shown when ready, or refuse. Listeners registered here
 * receive display, dismiss, no-ads, purchase and reward events; AdsPlacement registers one per
 * placement to forward them.
 */
package com.belberio.android.sdk.djitads.core;

import android.util.Log;

import java.util.List;

public abstract class AdPlacement {

    /**
     * Compared against a mediation id by AdsPlacement and used as the ranking key by
     * AdPlacementComparator.
     */
    public abstract String getId();

    public abstract void requestContent();

    protected abstract void showContent();

    protected abstract boolean adsNetworkInitialized();

    protected abstract boolean isContentAvailable();

    protected abstract boolean isContentReady();

    protected abstract void onDestroyActivity();

    protected abstract String getTag();

    protected String mPlacement;
    protected List<AdPlacementListener> mAdPlacementListeners;

    // content is shown as soon as it is ready
    protected boolean mShowContentWhenReady = false;

    protected boolean mFailed = false;

    // advertising network is loading something
    protected boolean mLoading = false;
    protected boolean mLoaded = false;

    public String getPlacement() {

        return mPlacement;
    }

    /**
     * A listener already present by equals is not added twice.
     */
    public void addAdPlacementListener(AdPlacementListener listener) {

        if (!mAdPlacementListeners.contains(listener)) {

            mAdPlacementListeners.add(listener);
        }
    }

    public void removeAdPlacementListener(AdPlacementListener listener) {

        if (mAdPlacementListeners.contains(listener)) {

            mAdPlacementListeners.remove(listener);
        }
    }

    /**
     * Shows the content if it is ready, otherwise waits for it unless onlyNow is set.
     *
     * @return false if nothing was shown or scheduled
     */
    public boolean showContent(boolean onlyNow) {

        // Logs !onlyNow, that is whether waiting is allowed.
        Log.d(getTag(), "showContent : " + mPlacement + " - " + !onlyNow);

        // Order matters: an uninitialized network or a load in progress wins over the content
        // checks. Example: with content available but not ready, onlyNow true returns false, while
        // onlyNow false sets mShowContentWhenReady and returns true.
        if (!adsNetworkInitialized()) {

            if (!onlyNow) {

                showContentWhenReady();

            } else {

                return false;
            }

        } else if (mLoading) {

            if (!onlyNow) {

                showContentWhenReady();

            } else {

                return false;
            }

        } else if (isContentAvailable()) {

            if (isContentReady()) {

                showContent();

            } else {

                if (!onlyNow) {

                    showContentWhenReady();

                } else {

                    return false;
                }
            }

        } else {

            // No content at all is refused even when waiting is allowed.
            return false;
        }

        // True means content was shown or flagged to show when ready.
        return true;
    }

    public void removeShowContent() {

        Log.d(getTag(), "removeShowContent");
        // Only clears the flag; it does not stop a load.
        mShowContentWhenReady = false;
    }

    protected void showContentWhenReady() {

        Log.d(getTag(), "showContentWhenReady");
        mShowContentWhenReady = true;
    }

    public interface AdPlacementListener {

        void onContentDisplay(AdPlacement placement);

        void onContentDismiss(AdPlacement placement);

        void noAdsAvailable(AdPlacement placement, boolean showContentWhenAvailable);

        void onPurchaseRequest(AdPlacement placement, PurchaseRequest purchaseRequest);

        void onRewardRequest(AdPlacement placement, RewardRequest rewardRequest);
    }
}
