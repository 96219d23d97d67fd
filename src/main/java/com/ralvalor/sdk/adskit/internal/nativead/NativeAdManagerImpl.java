/*
 * Tracks native ad listeners and maps meta placements to mediation placements through an optional
 * NativeAdsConfig. Each listener is kept once, in registration order, and receives every event
 * passed to notifyNativeAdListeners. Placement lookup throws when no config was given or when the
 * config has no entry for the requested placement.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeAdManagerImpl implements NativeAdManager {

    private final List<NativeAdListener> listeners;
    @Nullable
    private final NativeAdsConfig config;

    /**
     * A null config is accepted; only getMediationPlacement depends on it.
     */
    NativeAdManagerImpl(@Nullable NativeAdsConfig config) {
        this.config = config;
        this.listeners = new ArrayList<>();
    }

    @Override
    public void addNativeAdListener(NativeAdListener nativeAdListener) {
        Precondition.checkNotNull(nativeAdListener);

        if (this.listeners.contains(nativeAdListener)) {
            return;
        }
        this.listeners.add(nativeAdListener);
    }

    @NonNull
    @Override
    public String getMediationPlacement(String metaPlacement) {
        Precondition.checkNotNull(metaPlacement);

        if (config == null) {
            throw new IllegalStateException("You can't use native ad because there is no " +
                    "configuration for this kind of ad.");
        }

        final Map<String, String> mapping =
                config.getMetaToMediationPlacement();
        // Example: with a mapping of home to med_home, home returns med_home, while search has no
        // entry and throws.
        final String mediationPlacement = mapping.get(metaPlacement);
        if (mediationPlacement == null) {
            throw new IllegalArgumentException(
                    "No mediation placement found for meta placement: " + metaPlacement
                            + " Please verify your configuration.");
        }
        return mediationPlacement;
    }

    @Override
    public void notifyNativeAdListeners(NativeAdEvent event) {
        // An indexed loop does not throw ConcurrentModificationException when a listener is added meanwhile
        for (int i = 0; i < this.listeners.size(); i++) {
            final NativeAdListener listener = this.listeners.get(i);
            listener.onNativeAdEventReceived(event);
            // If the list shifted under this index (for instance the listener removed itself), step back.
            if (i >= this.listeners.size() || this.listeners.get(i) != listener) {
                // Example: with listeners A, B and C, A removes itself at i = 0, leaving B and C;
                // get(0) is now B, so i drops to -1 and the loop's i++ brings it back to 0 to
                // notify B.
                i--;
            }
        }
    }

    @Override
    public void removeNativeAdListener(NativeAdListener nativeAdListener) {
        // Removing a listener that was never added leaves the list unchanged.
        this.listeners.remove(nativeAdListener);
    }
}
