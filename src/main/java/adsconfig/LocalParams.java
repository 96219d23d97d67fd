package adsconfig;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Banner meta placements mapped to their mediation placements (ad unit ids).
 */
public class LocalParams {

    @NonNull
    private final Map<String, String> mediationPlacements;

    public LocalParams(@NonNull Map<String, String> mediationPlacements) {
        this.mediationPlacements = mediationPlacements;
    }

    @NonNull
    public Map<String, String> getMediationPlacements() {
        return mediationPlacements;
    }
}
