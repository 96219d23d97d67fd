/*
 * Wraps a MoPub banner listener so that banner callbacks are also reported as ad-network events
 * through InternalEventBridge. wrap builds a private ListenerWrapper that reads the mediation id,
 * mediation placement and meta placement from the local extras once. On each loading, loaded or
 * failed callback it builds a BannerEventLayerAdNetwork or BannerEventLayerAdNetworkError from
 * those values plus the addon's network name and placement. Loaded and failed are forwarded to the
 * wrapped listener after reporting, loading is reported but not forwarded, and the other callbacks
 * pass straight through with no event.
 */
package com.ralvalor.sdk.adskit.internal.banner;

import android.view.View;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.ralvalor.sdk.adskit.banner.BannerEventLayerAdNetwork;
import com.ralvalor.sdk.adskit.banner.BannerEventLayerAdNetworkError;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.internal.utils.LocalExtras;

import java.util.Map;

public final class CustomEventBannerListenerWrapper
{
    /**
     * Returns a new wrapper on each call, so two calls with the same listener give two independent
     * wrappers that each report events.
     */
    public static CustomEventBanner.CustomEventBannerListener wrap(CustomEventBanner.CustomEventBannerListener listener, Map<String, Object> localExtras, BannerAddon addon)
    {
        return new ListenerWrapper(listener, localExtras, addon);
    }

    private static class ListenerWrapper implements CustomEventBanner.CustomEventBannerListener
    {
        private CustomEventBanner.CustomEventBannerListener listener;
        /**
         * Mediation values are read from the extras once, in the constructor, so every event from
         * this wrapper carries the values present at wrap time even if the map changes later.
         */
        private String adMediationId;
        private String adMediationPlacement;
        private String metaPlacement;
        /**
         * The addon is queried on each event rather than cached, so its network name and placement
         * are read at report time.
         */
        private BannerAddon addon;

        private ListenerWrapper(CustomEventBanner.CustomEventBannerListener listener, Map<String, Object> localExtras, BannerAddon addon)
        {
            Precondition.checkNotNull(listener);
            Precondition.checkNotNull(localExtras);
            Precondition.checkNotNull(addon);

            this.listener = listener;
            this.addon = addon;

            adMediationId = LocalExtras.extractAdMediationId(localExtras);
            adMediationPlacement = LocalExtras.extractAdMediationPlacement(localExtras);
            metaPlacement = LocalExtras.extractMetaPlacement(localExtras);
        }

        @Override
        public void onBannerLoading()
        {
            // Reports event code 3001 only; the wrapped listener never receives onBannerLoading
            // from this wrapper.
            InternalEventBridge.reportBannerEvent(new BannerEventLayerAdNetwork(3001,
                                                                                metaPlacement,
                                                                                addon.getAdNetworkName(),
                                                                                addon.getAdNetworkPlacement(),
                                                                                adMediationId,
                                                                                adMediationPlacement));
        }

        @Override
        public void onBannerLoaded(View banner)
        {
            // Event code 3002 is reported before the banner view is passed on, so the event is
            // recorded even if the wrapped listener throws.
            InternalEventBridge.reportBannerEvent(new BannerEventLayerAdNetwork(3002,
                                                                                metaPlacement,
                                                                                addon.getAdNetworkName(),
                                                                                addon.getAdNetworkPlacement(),
                                                                                adMediationId,
                                                                                adMediationPlacement));

            listener.onBannerLoaded(banner);
        }

        @Override
        public void onBannerFailed(MoPubErrorCode errorCode)
        {
            // name() gives the enum constant's name and toString() its string form; both go into
            // the error event so it carries the code identifier and its text.
            final String adMoPubErrorName = errorCode.name();
            final String adMoPubErrorMsg = errorCode.toString();

            InternalEventBridge.reportBannerEvent(new BannerEventLayerAdNetworkError(metaPlacement,
                                                  addon.getAdNetworkName(),
                                                  addon.getAdNetworkPlacement(),
                                                  adMediationId,
                                                  adMediationPlacement,
                                                  adMoPubErrorName,
                                                  adMoPubErrorMsg));

            // Forwarding happens after reporting, the same order as onBannerLoaded.
            listener.onBannerFailed(errorCode);
        }

        @Override
        public void onBannerClicked()
        {
            // Clicks, expansion, collapse, impressions and leaving the app are passed through with
            // no event reported.
            listener.onBannerClicked();
        }

        @Override
        public void onBannerExpanded()
        {
            listener.onBannerExpanded();
        }

        @Override
        public void onBannerCollapsed()
        {
            listener.onBannerCollapsed();
        }

        @Override
        public void onBannerImpression()
        {
            listener.onBannerImpression();
        }

        @Override
        public void onLeaveApplication()
        {
            listener.onLeaveApplication();
        }
    }
}
