// Stand-in for AppLovin MAX's MaxAdPlacerSettings: where ads go in a list.
package com.applovin.mediation.nativeAds.adPlacer;

import java.util.TreeSet;

public class MaxAdPlacerSettings {
    private final String adUnitId;
    final TreeSet<Integer> fixedPositions = new TreeSet<>();
    private int repeatingInterval;

    public MaxAdPlacerSettings(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void addFixedPosition(int position) { fixedPositions.add(position); }

    public int getRepeatingInterval() { return repeatingInterval; }

    public void setRepeatingInterval(int repeatingInterval) { this.repeatingInterval = repeatingInterval; }
}
