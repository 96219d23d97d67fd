/*
 * Extends MoPub's ResponseBodyInterstitial to report interstitial events around the stock loading
 * flow. loadInterstitial wraps the incoming listener in a ListenerWrapper, stores the mediation
 * id, mediation placement and meta placement from the local extras, reports a loading event, and
 * then runs the superclass load with the wrapper in place of the original listener. The wrapper
 * calls back into its owner to report failure and shown events before forwarding each callback to
 * the original listener; the remaining callbacks are only forwarded. The network id in every event
 * is the constant AD_NETWORK_ID.
 */
package com.ralvalor.sdk.adskit.internal.interstitial;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.ResponseBodyInterstitial;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.utils.LocalExtras;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdNetwork;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdNetworkError;

import java.util.Map;

public abstract class BaseResponseBodyInterstitial extends ResponseBodyInterstitial
{
    /**
     * Used as the network id in every event this class reports.
     */
    private static final String AD_NETWORK_ID = "mopub";

    private String adMediationId = "";
    private String adMediationPlacement = "";
    private String metaPlacement = "";

    private void reportLoading()
    {
        // adMediationPlacement fills both the network-placement argument and the
        // mediation-placement argument; reportError and reportShown use the same layout.
        InternalEventBridge.reportInterstitialEvent(new InterstitialEventLayerAdNetwork(3001,
                                                                                                                         metaPlacement,
                                                                                                                         AD_NETWORK_ID,
                                                                                                                         adMediationPlacement,
                                                                                                                         adMediationId,
                                                                                                                         adMediationPlacement));
    }

    private void reportError(MoPubErrorCode errorCode)
    {
        final String adMoPubErrorName = errorCode.name();
        final String adMoPubErrorMsg = errorCode.toString();

        InternalEventBridge.reportInterstitialEvent(new InterstitialEventLayerAdNetworkError(metaPlacement,
                                                    AD_NETWORK_ID,
                                                    adMediationPlacement,
                                                    adMediationId,
                                                    adMediationPlacement,
                                                    adMoPubErrorName,
                                                    adMoPubErrorMsg));
    }

    private void reportShown()
    {
        InternalEventBridge.reportInterstitialEvent(new InterstitialEventLayerAdNetwork(3002,
                                                                                                                         metaPlacement,
                                                                                                                         AD_NETWORK_ID,
                                                                                                                         adMediationPlacement,
                                                                                                                         adMediationId,
                                                                                                                         adMediationPlacement));
    }

    @Override
    public void loadInterstitial(Context context,
                                 CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener,
                                 Map<String, Object> localExtras, Map<String, String> serverExtras)
    {
        // The wrapper reads the owner's fields only when a callback arrives, so building it before
        // the fields are assigned below does not affect the reported values.
        ListenerWrapper listener = new ListenerWrapper(this, customEventInterstitialListener);

        adMediationId = LocalExtras.extractAdMediationId(localExtras);
        adMediationPlacement = LocalExtras.extractAdMediationPlacement(localExtras);
        metaPlacement = LocalExtras.extractMetaPlacement(localExtras);

        // The loading event goes out after the extras are stored and before the superclass load,
        // so it carries the mediation values and precedes any callback the superclass fires
        // synchronously.
        reportLoading();
        // Passing the wrapper rather than the original listener is what routes failure and shown
        // callbacks through reportError and reportShown.
        super.loadInterstitial(context, listener, localExtras, serverExtras);
    }

    private static class ListenerWrapper implements CustomEventInterstitial.CustomEventInterstitialListener
    {
        /**
         * May be null, and every forwarding method checks it; owner is not checked and is always
         * the instance whose loadInterstitial created the wrapper.
         */
        private final CustomEventInterstitial.CustomEventInterstitialListener delegate;
        private BaseResponseBodyInterstitial owner;

        private ListenerWrapper(BaseResponseBodyInterstitial owner, CustomEventInterstitial.CustomEventInterstitialListener delegate)
        {
            this.owner = owner;
            this.delegate = delegate;
        }

        @Override
        public void onInterstitialLoaded()
        {
            // No loaded event is reported here; this only forwards.
            if (delegate != null)
            {
                delegate.onInterstitialLoaded();
            }
        }

        @Override
        public void onInterstitialFailed(MoPubErrorCode errorCode)
        {
            // The error event is reported before the null check, so it is emitted even when there
            // is no delegate.
            owner.reportError(errorCode);

            if (delegate != null)
            {
                delegate.onInterstitialFailed(errorCode);
            }
        }

        @Override
        public void onInterstitialShown()
        {
            // Same order as failure: event first, then forwarding if a delegate exists.
            owner.reportShown();

            if (delegate != null)
            {
                delegate.onInterstitialShown();
            }
        }

        @Override
        public void onInterstitialClicked()
        {
            if (delegate != null)
            {
                delegate.onInterstitialClicked();
            }
        }

        @Override
        public void onInterstitialImpression()
        {
            if (delegate != null)
            {
                delegate.onInterstitialImpression();
            }
        }

        @Override
        public void onInterstitialDismissed()
        {
            if (delegate != null)
            {
                delegate.onInterstitialDismissed();
            }
        }

        @Override
        public void onLeaveApplication()
        {
            if (delegate != null)
            {
                delegate.onLeaveApplication();
            }
        }
    }

}
