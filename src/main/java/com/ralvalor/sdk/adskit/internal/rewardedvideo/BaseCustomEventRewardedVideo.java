/*
 * Base for MoPub rewarded video custom events that emits rewarded-video events through
 * InternalEventBridge. loadWithSdkInitialized stores the mediation id, mediation placement and
 * meta placement from the local extras, and every report method builds its event from those values
 * plus the subclass's getAdNetworkName and getAdNetworkPlacement. onTimeout is turned into a
 * timeout event, while loading, shown, error and completed events are emitted only when subclasses
 * call the public report methods. No listener is held, so none of these methods forward callbacks.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import android.app.Activity;

import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.utils.LocalExtras;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdNetwork;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdNetworkError;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdNetworkTimeout;

import java.util.Map;

/**
 * Base class for MoPub custom events (ad networks) for rewarded video.
 */
public abstract class BaseCustomEventRewardedVideo extends CustomEventRewardedVideo
{
    public final static String UNKNOWN_AD_NETWORK_PLACEMENT = "unknown";

    /**
     * Empty until loadWithSdkInitialized runs; a subclass that overrides that method without
     * calling super leaves them empty in every event.
     */
    private String adMediationId = "";
    private String adMediationPlacement = "";
    private String metaPlacement = "";

    @Override
    protected void loadWithSdkInitialized(Activity activity, Map<String, Object> localExtras, Map<String, String> serverExtras)
    {
        adMediationId = LocalExtras.extractAdMediationId(localExtras);
        adMediationPlacement = LocalExtras.extractAdMediationPlacement(localExtras);
        metaPlacement = LocalExtras.extractMetaPlacement(localExtras);
    }

    @Override
    protected void onTimeout(int milliseconds)
    {
        // The millisecond value is passed unchanged into the timeout event.
        reportTimeout(milliseconds);
    }

    private void reportTimeout(int milliseconds)
    {
        InternalEventBridge.reportRewardedVideoEvent(new RewardedVideoEventLayerAdNetworkTimeout(metaPlacement,
                getAdNetworkName(),
                getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement,
                milliseconds));
    }

    /**
     * Returns the ad network placement, or "unknown" if it is null.
     */
    @Override
    @Deprecated
    protected final String getAdNetworkId()
    {
        // Report methods pass getAdNetworkPlacement without substitution, so with a null placement
        // this returns "unknown" while reportLoading sends null in the same position.
        String placement = getAdNetworkPlacement();
        if (placement == null)
        {
            placement = UNKNOWN_AD_NETWORK_PLACEMENT;
        }
        return placement;
    }

    /**
     * Method to be implemented by derived classes.
     */
    protected abstract String getAdNetworkName();

    protected abstract String getAdNetworkPlacement();

    /**
     * Report this event loading to {@link RewardedVideoEventLayerAdNetwork}
     */
    public void reportLoading()
    {
        // The loading, shown and completed events differ only in their codes 3001, 3002 and 3003;
        // all other fields are the same.
        InternalEventBridge.reportRewardedVideoEvent(new RewardedVideoEventLayerAdNetwork(3001,
                metaPlacement,
                getAdNetworkName(),
                getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement));
    }

    /**
     * Report this event shown to {@link RewardedVideoEventLayerAdNetwork}
     */
    public void reportShown()
    {
        InternalEventBridge.reportRewardedVideoEvent(new RewardedVideoEventLayerAdNetwork(3002,
                metaPlacement,
                getAdNetworkName(),
                getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement));
    }

    /**
     * Report this event error to {@link RewardedVideoEventLayerAdNetworkError}
     */
    public void reportError(MoPubErrorCode errorCode)
    {
        // name() gives the enum constant's name and toString() its string form; both travel in the
        // error event.
        String errorName = errorCode.name();
        String errorMsg = errorCode.toString();

        InternalEventBridge.reportRewardedVideoEvent(new RewardedVideoEventLayerAdNetworkError(metaPlacement,
                getAdNetworkName(),
                getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement,
                errorName,
                errorMsg));
    }

    /**
     * Report this event completed to {@link RewardedVideoEventLayerAdNetwork}
     */
    public void reportCompleted()
    {
        InternalEventBridge.reportRewardedVideoEvent(new RewardedVideoEventLayerAdNetwork(3003,
                metaPlacement,
                getAdNetworkName(),
                getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement));
    }
}
