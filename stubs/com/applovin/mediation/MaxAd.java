// Stand-in for AppLovin MAX's MaxAd: the served ad as its listeners see it.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getPlacement();

    double getRevenue();

    String getRevenuePrecision();

    String getNetworkName();

    MaxAdFormat getFormat();

    MaxAdWaterfallInfo getWaterfall();
}
