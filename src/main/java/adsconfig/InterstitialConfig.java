package adsconfig;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Interstitial meta placements mapped to their mediation placements, with the minimum interval
 * between a dismissal and the next show.
 */
public class InterstitialConfig {

    private final int minIntervalSeconds;
    @NonNull
    private final Map<String, String> placements;

    public InterstitialConfig(int minIntervalSeconds, @NonNull Map<String, String> placements) {
        this.minIntervalSeconds = minIntervalSeconds;
        this.placements = placements;
    }

    public int getMinIntervalSeconds() {
        return minIntervalSeconds;
    }

    @NonNull
    public Map<String, String> getPlacements() {
        return placements;
    }

    @NonNull
    public Map<String, String> getMediationPlacements() {
        return placements;
    }
}
