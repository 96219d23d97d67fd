package com.belberio.sdk.libappli.ads;

/**
 * Interface to manage ad cohorts
 *
 */
public interface ICohortManager {
    /**
     * Called by the AdsManager when it fallbacks on cohort ads data.
     * Write your code to initialize the ads here.
     * Use the Ad controllers or fetch the data manually.
     */
    public void initializeCohortAds();
}
