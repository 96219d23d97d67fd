/*
 * Base for MoPub interstitial custom events that records the listener and mediation details on
 * load and then lets subclasses drive callbacks through report methods. The final loadInterstitial
 * stores the MoPub listener, pulls the mediation id, mediation placement and meta placement from
 * the local extras, then calls the abstract three-argument loadInterstitial that subclasses
 * implement. Subclasses call reportLoading, reportError and reportShown to emit events built from
 * those stored values plus getAdNetworkId and getAdNetworkPlacement; the other report methods only
 * forward to the listener. invalidate stops forwarding while event reporting continues.
 */
package com.ralvalor.sdk.adskit.internal.interstitial;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.utils.LocalExtras;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdNetwork;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdNetworkError;

import java.util.Map;

public abstract class BaseCustomEventInterstitial extends CustomEventInterstitial
{
    protected static final String UNKNOWN_AD_NETWORK_PLACEMENT = "unknown";

    /**
     * Set in loadInterstitial and cleared by invalidate; every forwarding method checks it for
     * null, so calls made before load or after invalidate reach no listener.
     */
    private CustomEventInterstitialListener mInterstitialListener;

    /**
     * Empty until loadInterstitial runs, so any report method called earlier emits events with
     * empty mediation fields.
     */
    private String adMediationId = "";
    private String adMediationPlacement = "";
    private String metaPlacement = "";

    @Override
    protected final void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras)
    {
        // The listener and extras are stored before the subclass load runs, so reports made
        // synchronously from inside the subclass load already see them.
        mInterstitialListener = customEventInterstitialListener;

        adMediationId = LocalExtras.extractAdMediationId(localExtras);
        adMediationPlacement = LocalExtras.extractAdMediationPlacement(localExtras);
        metaPlacement = LocalExtras.extractMetaPlacement(localExtras);

        loadInterstitial(context, localExtras, serverExtras);
    }

    /**
     * Subclass hook; it does not receive the listener and must go through the report methods to
     * signal results.
     */
    protected abstract void loadInterstitial(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract String getAdNetworkId();

    protected abstract String getAdNetworkPlacement();

    /**
     * Only the listener is cleared; the mediation fields remain, so reportLoading, reportError and
     * reportShown still emit events after this.
     */
    protected void invalidate()
    {
        mInterstitialListener = null;
    }

    public void reportLoading()
    {
        // Event code 3001 is sent to the bridge only; no listener callback accompanies it.
        InternalEventBridge.reportInterstitialEvent(new InterstitialEventLayerAdNetwork(3001,
                                                                                                                         metaPlacement,
                                                                                                                         getAdNetworkId(),
                                                                                                                         getAdNetworkPlacement(),
                                                                                                                         adMediationId,
                                                                                                                         adMediationPlacement));
    }

    public void reportLoaded()
    {
        // No loaded event is reported; this only forwards.
        if (mInterstitialListener != null)
        {
            mInterstitialListener.onInterstitialLoaded();
        }
    }

    public void reportError(MoPubErrorCode errorCode)
    {
        final String adMoPubErrorName = errorCode.name();
        final String adMoPubErrorMsg = errorCode.toString();

        // The error event is reported whether or not a listener is still set.
        InternalEventBridge.reportInterstitialEvent(new InterstitialEventLayerAdNetworkError(metaPlacement,
                                                    getAdNetworkId(),
                                                    getAdNetworkPlacement(),
                                                    adMediationId,
                                                    adMediationPlacement,
                                                    adMoPubErrorName,
                                                    adMoPubErrorMsg));

        if (mInterstitialListener != null)
        {
            mInterstitialListener.onInterstitialFailed(errorCode);
        }
    }

    public void reportShown()
    {
        // Reports event code 3002, then forwards onInterstitialShown if a listener remains.
        InternalEventBridge.reportInterstitialEvent(new InterstitialEventLayerAdNetwork(3002,
                                                                                                                         metaPlacement,
                                                                                                                         getAdNetworkId(),
                                                                                                                         getAdNetworkPlacement(),
                                                                                                                         adMediationId,
                                                                                                                         adMediationPlacement));

        if (mInterstitialListener != null)
        {
            mInterstitialListener.onInterstitialShown();
        }
    }

    public void reportClicked()
    {
        if (mInterstitialListener != null)
        {
            mInterstitialListener.onInterstitialClicked();
        }
    }

    public void reportImpression()
    {
        if (mInterstitialListener != null)
        {
            mInterstitialListener.onInterstitialImpression();
        }
    }

    public void reportDismissed()
    {
        if (mInterstitialListener != null)
        {
            mInterstitialListener.onInterstitialDismissed();
        }
    }
}
