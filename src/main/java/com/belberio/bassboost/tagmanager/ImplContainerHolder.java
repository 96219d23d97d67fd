/*
 * Reads app settings from the tag manager container. Each getter looks up a long by key through
 * the inherited getLongForKey and falls back to a built-in default when that lookup gives null.
 * The settings are the minimum and current app version codes, the ads elapsed-time interval and
 * the ratings frequency.
 */
package com.belberio.bassboost.tagmanager;

import com.belberio.android.sdk.tagmanager.AbsContainerHolder;

public class ImplContainerHolder extends AbsContainerHolder {

    private static final String KEY_MIN_APP_VERSION_CODE = "min-app-version-code";
    private static final String KEY_CURRENT_APP_VERSION_CODE = "current-app-version-code";
    private static final String KEY_INTRUSIVE_STRATEGIES_ADS_ELAPSED_TIME_INTERVAL = "ads-elapsed-time-interval";
    private static final String KEY_INTRUSIVE_STRATEGIES_RATINGS_FREQUENCY = "ratings-frequency";

    /**
     * These defaults apply whenever the container has no value for the key. The ads interval
     * default is 1000 * 60 * 5 = 300000.
     */
    private static final int DEFAULT_MIN_APP_VERSION_CODE = 8;
    private static final int DEFAULT_CURRENT_APP_VERSION_CODE = 9;
    private static final int DEFAULT_INTRUSIVE_STRATEGIES_ADS_ELAPSED_TIME_INTERVAL = 1000 * 60 * 5;
    private static final int DEFAULT_INTRUSIVE_STRATEGIES_RATINGS_FREQUENCY = 3;

    public int getConfigurationAppVersionMinVersionCode() {
        Long minVersionCode = this.getLongForKey(KEY_MIN_APP_VERSION_CODE);

        // intValue keeps only the low 32 bits, so a container value above Integer.MAX_VALUE comes
        // back changed rather than clamped; the same holds for every getter here.
        return minVersionCode == null ? DEFAULT_MIN_APP_VERSION_CODE : minVersionCode.intValue();
    }

    public int getConfigurationAppVersionCurrentVersionCode() {
        Long currentVersionCode = this.getLongForKey(KEY_CURRENT_APP_VERSION_CODE);

        return currentVersionCode == null ? DEFAULT_CURRENT_APP_VERSION_CODE : currentVersionCode.intValue();
    }

    public int getConfigurationIntrusiveStrategiesAdsElapsedTimeInterval() {
        Long intervalLong = this.getLongForKey(KEY_INTRUSIVE_STRATEGIES_ADS_ELAPSED_TIME_INTERVAL);

        return intervalLong == null ? DEFAULT_INTRUSIVE_STRATEGIES_ADS_ELAPSED_TIME_INTERVAL : intervalLong.intValue();
    }

    public int getConfigurationIntrusiveStrategiesRatingsFrequency() {
        Long frequencyLong = this.getLongForKey(KEY_INTRUSIVE_STRATEGIES_RATINGS_FREQUENCY);

        return frequencyLong == null ? DEFAULT_INTRUSIVE_STRATEGIES_RATINGS_FREQUENCY : frequencyLong.intValue();
    }
}
