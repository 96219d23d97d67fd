/*
 * Groups the ad placements serving one placement name, in comparator order, and presents them as a
 * single placement. showContent tries each in turn and stops at the first that shows or schedules
 * content. A CustomPlacementListener attached to each ad placement forwards its events to the one
 * current AdsPlacementListener under this placement's id. When an ad placement reports no ads
 * while a show was requested, that listener hands the show to the next one on the main thread.
 */
package com.belberio.android.sdk.djitads.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdsPlacement {

    private static final String TAG = AdsPlacement.class.getName();
    /**
     * Bound to the main looper, so fallback shows run on the main thread, after the current
     * callback returns.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private String mAdsPlacementId;
    /**
     * Sorted by the comparator at build time; this order is both the show order and the fallback
     * order.
     */
    private AdPlacement[] mAdPlacements;

    /**
     * Single listener shared by all events; each showContent call replaces it.
     */
    protected AdsPlacementListener mAdsPlacementListener;

    private AdsPlacement() {
    }

    private void initListener(AdPlacement placement) {

        // One new listener per ad placement; being an inner class, it reads this object's current
        // listener and id when an event arrives.
        CustomPlacementListener listener = new CustomPlacementListener();

        placement.addAdPlacementListener(listener);
    }

    public void showContent(boolean onlyNow, AdsPlacementListener listener) {

        mAdsPlacementListener = listener;
        boolean contentDisplayed = false;

        for (AdPlacement adPlacement : mAdPlacements) {

            // Example: with placements A then B, if A refuses (returns false), B is tried; if A
            // shows or schedules its content, B is never asked.
            contentDisplayed = adPlacement.showContent(onlyNow);

            if (contentDisplayed) {

                break;
            }
        }
    }

    public void removeShowContent(AdsPlacementListener listener) {

        // A listener that is not the current one, or null, leaves the current listener in place;
        // pending shows are cleared regardless.
        if (mAdsPlacementListener != null && mAdsPlacementListener.equals(listener)) {

            mAdsPlacementListener = null;
        }

        for (AdPlacement adPlacement : mAdPlacements) {

            adPlacement.removeShowContent();
        }
    }

    public void onDestroyActivity() {

        // Passing null clears every pending show but keeps the current listener.
        removeShowContent(null);

        for (AdPlacement adPlacement : mAdPlacements) {

            adPlacement.onDestroyActivity();
        }
    }

    /**
     * Requests content from the placements belonging to the connected ad mediation.
     *
     * @param adMediationId : id of the connected ad mediation.
     */
    public void onAdMediationConnection(String adMediationId) {

        for (AdPlacement adPlacement : mAdPlacements) {

            // Only ad placements whose id equals the mediation id request content.
            if (adPlacement.getId().equals(adMediationId)) {

                adPlacement.requestContent();
            }
        }
    }

    public boolean isContentAvailable() {

        boolean available = false;

        // Stops at the first ad placement reporting content; isContentReady follows the same rule.
        for (int i = 0; i < mAdPlacements.length; i++) {

            if (mAdPlacements[i].isContentAvailable()) {

                available = true;
                break;
            }
        }

        return available;
    }

    public boolean isContentReady() {

        boolean ready = false;

        for (int i = 0; i < mAdPlacements.length; i++) {

            if (mAdPlacements[i].isContentReady()) {

                ready = true;
                break;
            }
        }

        return ready;
    }

    // -------------------------------------------------------------------------------- builder
    public static class Builder {

        private String mAdsPlacementId;
        private List<AdPlacement> mAdPlacements;
        private AdPlacementComparator mAdPlacementComparator;

        public Builder() {

            mAdPlacements = new ArrayList<>();
        }

        public Builder setAdsPlacementId(String id) {

            mAdsPlacementId = id;
            return this;
        }

        public Builder addAdPlacement(AdPlacement adPlacement) {

            mAdPlacements.add(adPlacement);
            return this;
        }

        public Builder setAdPlacementComparator(AdPlacementComparator comparator) {

            mAdPlacementComparator = comparator;
            return this;
        }

        public AdsPlacement build() {

            // Checks, in order: at least one ad placement, a comparator, then a non-empty id; each
            // missing one throws IllegalArgumentException.
            if (mAdPlacements.size() > 0) {

                AdsPlacement adsPlacement;
                AdPlacement adPlacement;

                if (mAdPlacementComparator != null) {

                    if (mAdsPlacementId != null && !mAdsPlacementId.isEmpty()) {

                        adsPlacement = new AdsPlacement();
                        adsPlacement.mAdsPlacementId = mAdsPlacementId;
                        adsPlacement.mAdPlacements = new AdPlacement[mAdPlacements.size()];

                        // Sorts the builder's own list in place, so the comparator must rank every
                        // ad placement's id.
                        Collections.sort(mAdPlacements, mAdPlacementComparator);

                        for (int i = 0; i < mAdPlacements.size(); i++) {

                            adPlacement = mAdPlacements.get(i);
                            adsPlacement.initListener(adPlacement);
                            adsPlacement.mAdPlacements[i] = adPlacement;
                        }

                        return adsPlacement;

                    } else {

                        throw new IllegalArgumentException(
                                "use AdsPlacement.Builder#setAdsPlacementId(String)");
                    }

                } else {

                    throw new IllegalArgumentException(
                            "use AdsPlacement.Builder#setAdPlacementComparator(AdPlacementComparator)");
                }

            } else {

                throw new IllegalArgumentException(
                        "use AdsPlacement.Builder#addAdPlacement(AdPlacement) at least once");
            }
        }
    }

    // -------------------------------------------------------------------------------- listener
    public interface AdsPlacementListener {

        // display, dismiss
        void onContentDisplay(String placementId);

        void onContentDismiss(String placementId);

        // no content available
        void noContentAvailable(String placementId);

        // request purchase
        void onPurchaseRequest(String placementId, PurchaseRequest purchaseRequest);

        // request reward
        void onRewardRequest(String placementId, RewardRequest rewardRequest);
    }

    class CustomPlacementListener implements AdPlacement.AdPlacementListener {

        @Override
        public void onContentDisplay(AdPlacement placement) {

            if (mAdsPlacementListener != null) {

                mAdsPlacementListener.onContentDisplay(mAdsPlacementId);
            }
        }

        @Override
        public void onContentDismiss(AdPlacement placement) {

            if (mAdsPlacementListener != null) {

                mAdsPlacementListener.onContentDismiss(mAdsPlacementId);
            }
        }

        @Override
        public void noAdsAvailable(AdPlacement placement, boolean showWhenReady) {

            Log.d(TAG, "noAdsAvailable : " + showWhenReady);

            // index of the placement following the one without ads
            int placementIndex = 0;

            // Counts up to and including the matching placement. Example: with three placements
            // and the failing one at index 1, the count ends at 2, the next placement; if the
            // failing one is last or not found, it ends at 3, the array length.
            for (AdPlacement adPlacement : mAdPlacements) {

                placementIndex++;

                if (adPlacement.equals(placement)) {

                    break;
                }
            }

            // Falling back needs a next placement and a pending show request; otherwise the
            // listener hears noContentAvailable.
            if (placementIndex < mAdPlacements.length && showWhenReady) {

                final AdPlacement newPlacement = mAdPlacements[placementIndex];

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // false lets the next placement wait for content, and a failure there
                        // cascades further the same way.
                        newPlacement.showContent(false);
                    }
                });

            } else {

                if (mAdsPlacementListener != null) {

                    mAdsPlacementListener.noContentAvailable(mAdsPlacementId);
                }
            }
        }

        @Override
        public void onPurchaseRequest(AdPlacement placement, PurchaseRequest purchaseRequest) {

            if (mAdsPlacementListener != null) {

                mAdsPlacementListener.onPurchaseRequest(mAdsPlacementId, purchaseRequest);
            }
        }

        @Override
        public void onRewardRequest(AdPlacement placement, RewardRequest rewardRequest) {

            if (mAdsPlacementListener != null) {

                mAdsPlacementListener.onRewardRequest(mAdsPlacementId, rewardRequest);
            }
        }
    }
}
