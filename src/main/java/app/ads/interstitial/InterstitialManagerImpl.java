/*
 * Puts the static AdsKit API behind InterstitialManager. Load and show requests go through only
 * once AdsKit reports INITIALIZED_5, and both always use the fixed "fs-home" placement. The
 * constructor registers one interstitial listener and one initialisation listener with AdsKit,
 * which pass events on to the two listener lists kept here. Listeners must not add or remove
 * listeners while being notified, because the for-each loops over these ArrayLists would then
 * throw ConcurrentModificationException.
 */
package app.ads.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;

import java.util.ArrayList;
import java.util.List;

/*
 * AdsKit based interstitial advertising manager
 */
public class InterstitialManagerImpl implements InterstitialManager {

    /**
     * The add methods refuse duplicates, so each listener is called once per event, in the order
     * it was registered.
     */
    private final List<DismissListener> dismissListeners = new ArrayList<>();
    private final List<InitialisationListener> initialisationListeners = new ArrayList<>();

    /**
     * Each instance registers its own pair of AdsKit listeners, so two instances would both
     * receive every AdsKit event.
     */
    public InterstitialManagerImpl() {
        AdsKit.addInterstitialListener(createInterstitialListener());
        AdsKit.addInitialisationListener(createInitialisationListener());
    }

    @Override
    public void addDismissListener(DismissListener dismissListener) {
        if (!dismissListeners.contains(dismissListener)) {
            dismissListeners.add(dismissListener);
        }
    }

    @Override
    public boolean loadInterstitial(Activity activity) {
        // For any other status, such as INITIALIZING_MEDIATION_4, this returns false without
        // calling AdsKit; otherwise it returns AdsKit's own result.
        if (getStatus() != InitializationStatus.INITIALIZED_5) {
            return false;
        }
        return AdsKit.loadInterstitial(activity, "fs-home");
    }

    @Override
    public void removeDismissListener(DismissListener dismissListener) {
        // Removing a listener that was never added does nothing.
        dismissListeners.remove(dismissListener);
    }

    @Override
    public void removeInitialisationListener(InitialisationListener initialisationListener) {
        initialisationListeners.remove(initialisationListener);
    }

    @Override
    public void addInitialisationListener(InitialisationListener initialisationListener) {
        if (!initialisationListeners.contains(initialisationListener)) {
            initialisationListeners.add(initialisationListener);
        }
    }

    @Override
    public boolean showInterstitial(Activity activity) {
        if (getStatus() != InitializationStatus.INITIALIZED_5) {
            return false;
        }
        return AdsKit.showInterstitial(activity, "fs-home");
    }

    @Override
    public InitializationStatus getStatus() {
        // The status is not cached; it is read from AdsKit on every call, so load and show always
        // check the live state.
        return mapStatus(AdsKit.getInitializationStatus());
    }

    private InterstitialManager.InitializationStatus mapStatus(AdsKit.InitializationStatus status) {
        // The mapping is one-to-one by name, and any AdsKit constant without a case here fails
        // with IllegalStateException rather than passing unnoticed.
        switch (status) {
            case IDLE_0:
                return InitializationStatus.IDLE_0;
            case INITIALIZING_GDPR_1:
                return InitializationStatus.INITIALIZING_GDPR_1;
            case INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2:
                return InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2;
            case INITIALIZING_GDPR_DISPLAYING_3:
                return InitializationStatus.INITIALIZING_GDPR_DISPLAYING_3;
            case INITIALIZING_MEDIATION_4:
                return InitializationStatus.INITIALIZING_MEDIATION_4;
            case INITIALIZED_5:
                return InitializationStatus.INITIALIZED_5;
            default:
                throw new IllegalStateException("Unknown AdsKit.InitializationStatus: " + status);
        }
    }

    private AdsKit.InitialisationListener createInitialisationListener() {
        // The lambda reads the listener list only when AdsKit fires, so listeners added after
        // construction are still reached.
        return () -> notifyInitialised();
    }

    @NonNull
    private InterstitialListener createInterstitialListener() {
        return new InterstitialListener() {
            @Override
            public void onInterstitialEventReceived(@NonNull InterstitialEvent interstitialEvent) {
                // Only events with status 1002 are forwarded to the dismiss listeners
                if (interstitialEvent.getStatus() == 1002) {
                    // The placement passed on is the event's meta placement, not the "fs-home"
                    // string used for load and show.
                    notifyDismissed(interstitialEvent);
                }
            }
        };
    }


    /**
     * Listeners added after AdsKit has already reported initialisation are not called
     * retroactively, so callers should also check getStatus().
     */
    private void notifyInitialised() {
        for (InitialisationListener initialisationListener : initialisationListeners) {
            initialisationListener.onInitialised();
        }
    }

    private void notifyDismissed(@NonNull InterstitialEvent interstitialEvent) {
        for (DismissListener dismissListener : dismissListeners) {
            dismissListener.onInterstitialDismissed(interstitialEvent.getMetaPlacement());
        }
    }


}
