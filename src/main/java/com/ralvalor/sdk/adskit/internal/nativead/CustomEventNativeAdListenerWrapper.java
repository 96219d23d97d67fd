/*
 * Turns a MoPub native-ad listener into one that also has loading and impression callbacks. wrap
 * reads the mediation id, the mediation placement and the meta placement from the local extras
 * once. It returns a reporter that sends a native-ad event through the internal bridge on loading,
 * impression and failure, adding the ad network name and placement from the AddOn. Load and
 * failure still reach the original listener. wrapSilently returns a listener that only forwards
 * load and failure and ignores the other two callbacks.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.NativeErrorCode;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.utils.LocalExtras;
import com.ralvalor.sdk.adskit.nativead.NativeAdEventLayerAdNetwork;
import com.ralvalor.sdk.adskit.nativead.NativeAdEventLayerAdNetworkError;

import java.util.Map;

public class CustomEventNativeAdListenerWrapper {

    /**
     * The extras are read once, here, so later changes to the map do not reach the reporter; the
     * map itself may be null.
     */
    @NonNull
    public static NativeAdListener wrap(
            @NonNull CustomEventNative.CustomEventNativeListener listener,
            @Nullable Map<String, Object> localExtras,
            @NonNull AddOn addOn
    ) {
        final String adMediationId = LocalExtras.extractAdMediationId(localExtras);
        final String adMediationPlacement = LocalExtras.extractAdMediationPlacement(localExtras);
        final String metaPlacement = LocalExtras.extractMetaPlacement(localExtras);
        return new NativeAdListenerReporter(listener, adMediationId, adMediationPlacement, metaPlacement, addOn);
    }

    @NonNull
    public static NativeAdListener wrapSilently(@NonNull final CustomEventNative.CustomEventNativeListener listener) {
        return new NativeAdListener() {
            @Override
            public void onNativeAdImpression() {
                // No operation.
            }

            @Override
            public void onNativeAdLoading() {
                // No operation.
            }

            @Override
            public void onNativeAdLoaded(@NonNull BaseNativeAd baseNativeAd) {
                listener.onNativeAdLoaded(baseNativeAd);
            }

            @Override
            public void onNativeAdFailed(@NonNull NativeErrorCode nativeErrorCode) {
                listener.onNativeAdFailed(nativeErrorCode);
            }
        };
    }

    /**
     * Keeps the values read at wrap time, but asks the AddOn on every event, so network name and
     * placement are read when each event happens.
     */
    private static class NativeAdListenerReporter implements NativeAdListener {

        @NonNull
        private final CustomEventNative.CustomEventNativeListener listener;
        @NonNull
        private final String adMediationId;
        @NonNull
        private final String adMediationPlacement;
        @NonNull
        private final String metaPlacement;
        @NonNull
        private final AddOn addOn;

        private NativeAdListenerReporter(
                @NonNull CustomEventNative.CustomEventNativeListener listener,
                @NonNull String adMediationId,
                @NonNull String adMediationPlacement,
                @NonNull String metaPlacement,
                @NonNull AddOn addOn
        ) {
            this.listener = listener;
            this.adMediationId = adMediationId;
            this.adMediationPlacement = adMediationPlacement;
            this.metaPlacement = metaPlacement;
            this.addOn = addOn;
        }

        /**
         * Reports first and then forwards, so the error event goes out before the original
         * listener reacts; the event carries both the enum name and its toString.
         */
        @Override
        public void onNativeAdFailed(@NonNull NativeErrorCode nativeErrorCode) {
            InternalEventBridge.reportNativeAdEvent(new NativeAdEventLayerAdNetworkError(
                    metaPlacement,
                    addOn.getAdNetworkName(),
                    addOn.getAdNetworkPlacement(),
                    adMediationId,
                    adMediationPlacement,
                    nativeErrorCode.name(),
                    nativeErrorCode.toString()
            ));
            listener.onNativeAdFailed(nativeErrorCode);
        }

        /**
         * Impression and loading are only reported, with codes 3002 and 3001, because the original
         * listener has no such callbacks.
         */
        @Override
        public void onNativeAdImpression() {
            InternalEventBridge.reportNativeAdEvent(new NativeAdEventLayerAdNetwork(
                    3002,
                    metaPlacement,
                    addOn.getAdNetworkName(),
                    addOn.getAdNetworkPlacement(),
                    adMediationId,
                    adMediationPlacement
            ));
        }

        /**
         * A successful load is forwarded without any report.
         */
        @Override
        public void onNativeAdLoaded(@NonNull BaseNativeAd baseNativeAd) {
            listener.onNativeAdLoaded(baseNativeAd);
        }

        @Override
        public void onNativeAdLoading() {
            InternalEventBridge.reportNativeAdEvent(new NativeAdEventLayerAdNetwork(
                    3001,
                    metaPlacement,
                    addOn.getAdNetworkName(),
                    addOn.getAdNetworkPlacement(),
                    adMediationId,
                    adMediationPlacement
            ));
        }

    }

    /**
     * Wraps simultaneously native load and impression callbacks in one interface.
     *
     * @see CustomEventNative.CustomEventNativeListener
     */
    public interface NativeAdListener extends CustomEventNative.CustomEventNativeListener {

        /**
         * The reporter sends an event here; the silent listener does nothing.
         */
        void onNativeAdLoading();

        void onNativeAdImpression();

    }

    /**
     * Supplies the ad network details that the reporter adds to each event it sends.
     */
    public interface AddOn {

        @NonNull
        String UNKNOWN_AD_NETWORK_PLACEMENT = "unknown";

        @NonNull
        String getAdNetworkName();

        @NonNull
        String getAdNetworkPlacement();

    }
}
