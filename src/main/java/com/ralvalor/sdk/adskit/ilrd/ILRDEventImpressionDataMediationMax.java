/*
 * Immutable record that adds revenue details to the base format: revenue as a double, its
 * precision, the ad unit id, a format label and the network name. Every field is set once in the
 * constructor, and only adType carries a non-null annotation.
 */
package com.ralvalor.sdk.adskit.ilrd;

import androidx.annotation.NonNull;

/**
 * Impression-level revenue as AppLovin MAX reports it.
 */
public class ILRDEventImpressionDataMediationMax extends ILRDEventImpressionData {

    private final String revenuePrecision;
    private final double revenue;
    private final String adUnitId;
    private final String formatLabel;
    private final String networkName;

    public ILRDEventImpressionDataMediationMax(@NonNull AdType adType, String revenuePrecision, double revenue,
                                               String adUnitId, String formatLabel, String networkName) {
        super(adType);
        this.revenuePrecision = revenuePrecision;
        this.revenue = revenue;
        this.adUnitId = adUnitId;
        this.formatLabel = formatLabel;
        this.networkName = networkName;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getFormatLabel() {
        return formatLabel;
    }

    public String getNetworkName() {
        return networkName;
    }
}
