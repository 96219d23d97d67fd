/*
 * Adds nothing to LocalParams; the constructor passes the placement map straight to the
 * superclass.
 */
package adsconfig;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * The local params that AdRequest2.Builder.setMediationParams builds.
 */
public class MediationParams extends LocalParams {

    public MediationParams(@NonNull Map<String, String> mediationPlacements) {
        super(mediationPlacements);
    }
}
