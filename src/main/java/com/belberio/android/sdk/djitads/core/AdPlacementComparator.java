/*
 * Orders AdPlacements by an integer rank per id, lowest first when used to sort, as
 * AdsPlacement.Builder does. Subclasses fill mRanking in initRanking, which runs from the
 * constructor.
 */
package com.belberio.android.sdk.djitads.core;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public abstract class AdPlacementComparator implements Comparator<AdPlacement> {

    protected Map<String, Integer> mRanking;

    public AdPlacementComparator() {

        mRanking = new HashMap<>();

        initRanking();
    }

    @Override
    public int compare(AdPlacement lhs, AdPlacement rhs) {

        if (!mRanking.containsKey(lhs.getId())) {

            throw new IllegalArgumentException("unknown placement : " + lhs.getId());

        } else if (!mRanking.containsKey(rhs.getId())) {

            throw new IllegalArgumentException("unknown placement : " + rhs.getId());
        }

        // Example: ranking a=1, b=2 gives a negative result for (a, b), so a sorts first; ids
        // missing from the ranking throw above.
        return mRanking.get(lhs.getId()).compareTo(mRanking.get(rhs.getId()));
    }

    public abstract void initRanking();
}
