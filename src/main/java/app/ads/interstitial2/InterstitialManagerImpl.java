/*
 * Turns requests for named interstitial placements into calls on an ad wrapper and reports each
 * step as events to registered listeners. The config maps each meta placement to a network
 * placement and sets the minimum gap between ads. Without a config, load, show and loaded checks
 * return false. The wrapper's callbacks track whether an ad is on screen and when the last one was
 * dismissed, and showInterstitial checks that state before asking the wrapper to show. Loads and
 * lookups are keyed per activity instance, and activity create and destroy events are forwarded to
 * the wrapper.
 */
package app.ads.interstitial2;

import adsconfig.InterstitialConfig;
import lifecycle.ActivityLifecycleRegistry;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdMediation;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdk;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdkShowSkipped;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InterstitialManagerImpl implements InterstitialManager {

    @Nullable
    private final InterstitialConfig config;
    private final AdsKitWrapper.InterstitialManagerWrapper wrapper;
    private final List<InterstitialListener> listeners = new ArrayList<>();
    /**
     * Set by the wrapper's shown callback and cleared by its dismissed callback. While it is set,
     * showInterstitial refuses.
     */
    private boolean isShowing = false;
    private long minIntervalMillis;
    /**
     * Set on dismissal rather than on show, so the gap is measured from when the ad was closed.
     */
    private long lastShownTime;

    InterstitialManagerImpl(AdsKitWrapper.InterstitialManagerWrapper wrapper, ActivityLifecycleRegistry activityLifecycleRegistry, @Nullable InterstitialConfig config) {
        Precondition.checkNotNull(activityLifecycleRegistry);
        this.config = config;
        this.wrapper = wrapper;
        // Without a config no listeners are attached and minIntervalMillis stays 0, so every
        // public ad method must check isConfigured before reading config.
        if (!isConfigured()) {
            return;
        }

        activityLifecycleRegistry.addListener(createActivityListener());
        this.minIntervalMillis = TimeUnit.SECONDS.toMillis(config.getMinIntervalSeconds());

        this.wrapper.setListener(createWrapperListener());
    }

    private AdsKitWrapper.InterstitialManagerWrapper.Listener createWrapperListener() {
        return new AdsKitWrapper.InterstitialManagerWrapper.Listener() {
            @Override
            public void onInterstitialLoadChanged(String metaPlacement, boolean isLoaded) {
                // Load results use one event type: it carries 1003 when the ad is loaded and 1004
                // otherwise.
                notifyEvent(new InterstitialEventLayerSdk(isLoaded ? 1003 : 1004, metaPlacement));
            }

            @Override
            public void onInterstitialShown(String metaPlacement) {
                isShowing = true;
                notifyEvent(new InterstitialEventLayerSdk(1001, metaPlacement));
            }

            @Override
            public void onInterstitialFailed() {
                //Do nothing
            }


            @Override
            public void onInterstitialDismissed(String metaPlacement) {
                isShowing = false;
                // Recording the time here starts the interval that showInterstitial enforces
                // before the next ad.
                lastShownTime = System.currentTimeMillis();
                notifyEvent(new InterstitialEventLayerSdk(1002, metaPlacement));
            }

            @Override
            public void onInterstitialClicked() {
                //Do nothing
            }
        };
    }

    private ActivityLifecycleRegistry.ActivityLifecycleListener createActivityListener() {
        return new ActivityLifecycleRegistry.ActivityLifecycleListener() {
            @Override
            public void onActivityCreated(Activity activity) {
                wrapper.onActivityCreated(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                wrapper.onActivityDestroyed(activity);
            }
        };
    }

    /**
     * Throws IllegalArgumentException for a placement missing from the config map. Only
     * loadInterstitial calls it.
     */
    private void checkPlacement(String metaPlacement) {
        if (!config.getPlacements().containsKey(metaPlacement)) {
            throw new IllegalArgumentException("Unsupported meta placement. Found: " + metaPlacement);
        }
    }

    private boolean isConfigured() {
        return config != null;
    }

    /**
     * The key is the given placement string plus the activity's hash code, for example "home
     * 12345". The same placement in another activity instance therefore forms a separate key.
     */
    private String buildLoadingKey(Activity activity, String networkPlacement) {
        return networkPlacement + " " + activity.hashCode();
    }

    @Override
    public void removeListener(InterstitialListener interstitialEventListener) {
        listeners.remove(interstitialEventListener);
    }

    @Override
    public void notifyEvent(InterstitialEvent event) {
        if (!listeners.isEmpty()) {
            for (int i = 0; i < listeners.size(); i++) {
                final InterstitialListener listener = listeners.get(i);
                listener.onInterstitialEventReceived(event);
                // If a listener removed itself, the list shrank or this slot now holds another
                // listener, so i steps back and the moved listener is not skipped. With [A, B, C],
                // A removing itself leaves [B, C]. get(0) is B, so i goes to -1 and then back to
                // 0, and B is called next.
                if (i >= listeners.size() || listeners.get(i) != listener) {
                    i--;
                }
            }
        }
    }

    @Override
    public boolean loadInterstitial(Activity activity, String metaPlacement) {
        if (!isConfigured()) {
            Log.e(InterstitialManager.class.getSimpleName(), "loadInterstitial failed on placement:" + metaPlacement + ". Interstitial not available. Are you sure AdsKit is initialized with InterstitialConfig");
            return false;
        }
        checkPlacement(metaPlacement);
        String networkPlacement = config.getPlacements().get(metaPlacement);
        boolean isLoadStarted;
        String loadingPlacementKey = buildLoadingKey(activity, metaPlacement);
        // A load already in flight for this activity and placement is refused rather than
        // restarted.
        if (wrapper.loadingPlacementsContainsKey(loadingPlacementKey)) {
            Log.e(InterstitialManager.class.getSimpleName(), "loadInterstitial failed on placement:" + metaPlacement + ". Already loading on the loadingPlacementKey:" + loadingPlacementKey);
            return false;
        } else {
            // The 2000 event, with the mediation id and network placement, is sent before the
            // wrapper starts loading. The method returns whatever the wrapper reports.
            notifyEvent(new InterstitialEventLayerAdMediation(2000, metaPlacement, AdsKit.getMediation().getMediationId(), networkPlacement));
            isLoadStarted = wrapper.loadInterstitial(activity, metaPlacement, networkPlacement, loadingPlacementKey);
        }
        return isLoadStarted;
    }


    @Override
    public void addListener(InterstitialListener interstitialEventListener) {
        if (!listeners.contains(interstitialEventListener)) {
            listeners.add(interstitialEventListener);
        }
    }

    @Override
    public boolean showInterstitial(Activity activity, String metaPlacement, String subPlacement) {
        // Checks run in this order: missing config, ad on screen, interval since last dismissal,
        // then unknown placement. Each emits a skipped event, and the first one that fails ends
        // the call.
        if (!isConfigured()) {
            notifyEvent(InterstitialEventLayerSdkShowSkipped.forOtherReason(metaPlacement));
            return false;
        }
        if (isShowing) {
            notifyEvent(InterstitialEventLayerSdkShowSkipped.becauseAlreadyShowing(metaPlacement));
            return false;
        }
        // With a 30-second interval and a dismissal at time T, a call at T+20000 ms is skipped and
        // a call at T+30000 ms proceeds. Because lastShownTime starts at 0, the check compares
        // against the full epoch time before the first dismissal.
        if (System.currentTimeMillis() - lastShownTime < minIntervalMillis) {
            notifyEvent(InterstitialEventLayerSdkShowSkipped.becauseNotEnoughTimeHasElapsed(metaPlacement));
            return false;
        }
        String networkPlacement = config.getPlacements().get(metaPlacement);

        // Unlike loadInterstitial, an unknown placement here emits a skipped event first and then
        // throws IllegalStateException.
        if (networkPlacement == null) {
            notifyEvent(InterstitialEventLayerSdkShowSkipped.forOtherReason(metaPlacement));
            throw new IllegalStateException("Current placement is not defined in ad config file:" + metaPlacement);
        }

        final String loadingPlacementKey = buildLoadingKey(activity, metaPlacement);

        InterstitialEvent event;
        boolean isShowHonored = false;
        // Each skip result from the wrapper maps to its matching skipped event. Only HONORED
        // returns true, and it emits the 2001 event.
        switch (wrapper.showInterstitial(activity, loadingPlacementKey, networkPlacement, subPlacement)) {
            case SKIPPED_NO_FILL:
                event = InterstitialEventLayerSdkShowSkipped.becauseNoFill(metaPlacement);
                break;
            case SKIPPED_NOT_LOADED:
                event = InterstitialEventLayerSdkShowSkipped.becauseNotLoaded(metaPlacement);
                break;
            case SKIPPED_STILL_LOADING:
                event = InterstitialEventLayerSdkShowSkipped.becauseStillLoading(metaPlacement);
                break;
            case SKIPPED_OTHER_LOADING_ERROR:
                event = InterstitialEventLayerSdkShowSkipped.forOtherReason(metaPlacement);
                break;
            case HONORED:
                isShowHonored = true;
                event = new InterstitialEventLayerAdMediation(2001, metaPlacement, AdsKit.getMediation().getMediationId(), networkPlacement);
                break;
            default:
                // Reached only for a result constant not listed above.
                throw new IncompatibleClassChangeError();
        }
        notifyEvent(event);
        return isShowHonored;
    }


    @Override
    public boolean isInterstitialLoaded(Activity activity, String metaPlacement) {
        if (!isConfigured()) {
            return false;
        }
        // An unknown placement throws IllegalStateException instead of returning false. Otherwise
        // the answer comes from the wrapper, using this activity's key.
        String mediationPlacement = config.getPlacements().get(metaPlacement);

        if (mediationPlacement == null) {
            throw new IllegalStateException("Current metaPlacement is not defined in ad config file:" + metaPlacement);
        }
        String loadingPlacementKey = buildLoadingKey(activity, metaPlacement);
        return wrapper.isInterstitialLoaded(loadingPlacementKey);
    }
}
