/*
 * Keeps one AdsPlacement per placement name and routes show and availability queries to it. An
 * AdManager comes only from its Builder, which requires at least one PlacementProvider and an
 * AdPlacementComparator. When an activity is created with placement names, each provider is asked
 * for an AdPlacement per name, and those found are merged into an AdsPlacement ordered by the
 * comparator. Destroying the activity with the same names tears these down and drops them from the
 * map, while a mediation connection is passed on to every stored AdsPlacement.
 */
package com.belberio.android.sdk.djitads.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {

    /**
     * Same list object the Builder filled, so providers added through either one later are seen by
     * this manager.
     */
    private List<PlacementProvider> mAdPlacementProvider;
    private AdPlacementComparator mAdPlacementComparator;

    /**
     * Keyed by placement name; filled by onCreateActivityWithPlacements and emptied per name by
     * onDestroyActivityWithPlacements. Queries for a name not present do nothing or return false.
     */
    private Map<String, AdsPlacement> mAdsPlacements;

    private AdManager() {

        mAdsPlacements = new HashMap<>();
    }

    /**
     * Only AdsPlacements already in the map are notified; names created afterwards get no call for
     * a connection that already happened.
     */
    public void onAdMediationConnection(String adsMediationId) {

        for (AdsPlacement adsPlacement : mAdsPlacements.values()) {

            adsPlacement.onAdMediationConnection(adsMediationId);
        }
    }

    /**
     * Duplicates, judged by equals, are ignored, and only placements built after this call use the
     * new provider.
     */
    public void addAdPlacementProvider(PlacementProvider placementProvider) {

        if (!mAdPlacementProvider.contains(placementProvider)) {

            mAdPlacementProvider.add(placementProvider);
        }
    }

    public void removeAdPlacementProvider(String placementId) {

        PlacementProvider placementProvider;

        // Walks backwards so removing index i does not shift an unvisited element into it; every
        // provider with the matching id is removed, and already built AdsPlacements keep their ad
        // placements.
        for (int i = mAdPlacementProvider.size() - 1; i >= 0; i--) {

            placementProvider = mAdPlacementProvider.get(i);

            if (placementProvider.getId().equals(placementId)) {

                mAdPlacementProvider.remove(i);
            }
        }
    }

    /**
     * Builds an {@link AdsPlacement} for each placement from the ad placements the providers supply.
     */
    public void onCreateActivityWithPlacements(Activity listenerActivity, String... listenerPlacements) {

        // A name seen again replaces its earlier AdsPlacement in the map and destroys it.
        for (String placement : listenerPlacements) {

            AdsPlacement adsPlacement;

            // build throws IllegalArgumentException if no provider yields an AdPlacement for this
            // name, and sorting throws if the comparator has no ranking for an AdPlacement's id.
            AdsPlacement.Builder builder = new AdsPlacement.Builder()
                    .setAdPlacementComparator(mAdPlacementComparator)
                    .setAdsPlacementId(placement);

            for (PlacementProvider provider : mAdPlacementProvider) {

                // Null means the provider has no entry for this name, so it is skipped.
                AdPlacement adPlacement = provider.provideAdPlacement(listenerActivity, placement);

                if (adPlacement != null) {

                    builder.addAdPlacement(adPlacement);
                }
            }

            adsPlacement = builder.build();

            AdsPlacement previousPlacement = mAdsPlacements.put(placement, adsPlacement);

            if (previousPlacement != null && previousPlacement != adsPlacement) {

                previousPlacement.onDestroyActivity();
            }
        }
    }

    public void onDestroyActivityWithPlacements(String... listenerPlacements) {

        for (String placement : listenerPlacements) {

            // Names never created, or already destroyed, are ignored.
            if (mAdsPlacements.containsKey(placement)) {

                AdsPlacement adsPlacement = mAdsPlacements.get(placement);
                adsPlacement.onDestroyActivity();

                mAdsPlacements.remove(placement);
            }
        }
    }

    /**
     * onlyNow false lets an ad placement wait for its content instead of refusing; the listener
     * replaces any one set earlier on that AdsPlacement.
     */
    public void showContent(String placementId, boolean onlyNow, AdsPlacement.AdsPlacementListener listener) {

        if (mAdsPlacements.containsKey(placementId)) {

            AdsPlacement adsPlacement = mAdsPlacements.get(placementId);
            adsPlacement.showContent(onlyNow, listener);
        }
    }

    public boolean isContentAvailable(String placementId) {

        AdsPlacement adsPlacement;

        if (mAdsPlacements.containsKey(placementId)) {

            adsPlacement = mAdsPlacements.get(placementId);

            return adsPlacement.isContentAvailable();

        } else {

            return false;
        }
    }

    public boolean isContentReady(String placementId) {

        AdsPlacement adsPlacement;

        if (mAdsPlacements.containsKey(placementId)) {

            adsPlacement = mAdsPlacements.get(placementId);

            return adsPlacement.isContentReady();

        } else {

            return false;
        }
    }

    /**
     * Clears the pending show on every ad placement of the name, and detaches the listener only if
     * it equals the one currently set.
     */
    public void removeShowContent(String placementId, AdsPlacement.AdsPlacementListener listener) {

        AdsPlacement adsPlacement;

        if (mAdsPlacements.containsKey(placementId)) {

            adsPlacement = mAdsPlacements.get(placementId);
            adsPlacement.removeShowContent(listener);
        }
    }

    public static class Builder {

        private List<PlacementProvider> mAdPlacementProvider;
        private AdPlacementComparator mAdPlacementComparator;

        public Builder() {

            mAdPlacementProvider = new ArrayList<>();
        }

        public Builder addAdPlacementProvider(PlacementProvider placement) {

            if (!mAdPlacementProvider.contains(placement)) {

                mAdPlacementProvider.add(placement);
            }

            return this;
        }

        public Builder setAdPlacementComparator(AdPlacementComparator comparator) {

            mAdPlacementComparator = comparator;
            return this;
        }

        public AdManager build() {

            // The provider list is checked before the comparator, so a builder missing both
            // reports the provider message.
            if (mAdPlacementProvider.size() <= 0) {

                throw new IllegalArgumentException(
                        "use AdManager.Builder#addAdPlacementProvider(PlacementProvider)");
            }

            if (mAdPlacementComparator == null) {

                throw new IllegalArgumentException(
                        "use AdManager.Builder#setAdPlacementComparator(AdPlacementComparator)");
            }

            AdManager manager = new AdManager();

            manager.mAdPlacementProvider = mAdPlacementProvider;
            manager.mAdPlacementComparator = mAdPlacementComparator;

            return manager;
        }
    }

    /**
     * Maps placement names to ad placements for one id; subclasses fill mPlacementIds in init and
     * build the objects in createAdPlacement.
     */
    public abstract static class PlacementProvider {

        protected String mId;
        /**
         * Only its keys are read here: a name is served only if it is a key.
         */
        protected Map<String, String> mPlacementIds;

        public PlacementProvider(String id) {

            if (id == null || id.isEmpty()) {

                throw new IllegalArgumentException("id can't be null or empty");
            }

            mId = id;
            mPlacementIds = new HashMap<>();

            // Runs inside this constructor after mId and mPlacementIds are set, so subclasses can
            // populate mPlacementIds in it.
            init();
        }

        /**
         * Returns null for names absent from mPlacementIds, so createAdPlacement is only called
         * for known names; AdManager drops those nulls.
         */
        private AdPlacement provideAdPlacement(Activity listenerActivity, String placement) {

            AdPlacement adPlacement;

            if (mPlacementIds.containsKey(placement)) {

                adPlacement = createAdPlacement(listenerActivity, placement);

            } else {

                adPlacement = null;
            }

            return adPlacement;
        }

        public String getId() {
            return mId;
        }

        protected abstract void init();

        protected abstract AdPlacement createAdPlacement(Activity listenerActivity, String placement);
    }
}
