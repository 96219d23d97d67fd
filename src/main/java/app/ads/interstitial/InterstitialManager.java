package app.ads.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Interstitial advertising manager
 */
public interface InterstitialManager {

    /**
     * Initialization status of the class
     */
    enum InitializationStatus {
        /**
         * Values mirror AdsKit.InitializationStatus one to one; the implementation maps each by
         * name and throws on any other value.
         */
        IDLE_0,
        INITIALIZING_GDPR_1,
        INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2,
        INITIALIZING_GDPR_DISPLAYING_3,
        INITIALIZING_MEDIATION_4,
        /**
         * Only in this state do loadInterstitial and showInterstitial call the SDK; every earlier
         * state makes them return false.
         */
        INITIALIZED_5
    }

    /**
     * Listener notified when the ads SDK reports its initialisation
     */
    interface InitialisationListener {
        void onInitialised();
    }

    /**
     * Listener used to listen for the end of displaying an interstitial ad
     */
    interface DismissListener {
        /**
         * The placement is taken from the dismissed event's meta placement.
         */
        void onInterstitialDismissed(@NonNull String placement);
    }

    /**
     * Attempts to load an interstitial ad
     *
     * @param activity the activity used to perform the load request
     * @return if all conditions are met to load an ad
     */
    boolean loadInterstitial(Activity activity);

    /**
     * Add an initialization listener {@link InitialisationListener}
     *
     * @param listener interstitial initialization listener
     */
    void addInitialisationListener(InitialisationListener listener);

    /**
     * Removes an initialization listener {@link InitialisationListener}
     *
     * @param listener interstitial initialization listener
     */
    void removeInitialisationListener(InitialisationListener listener);

    /**
     * Listen for the end of an interstitial ad display
     *
     * @param listener the Listener
     */
    void addDismissListener(DismissListener listener);

    /**
     * Shows an interstitial ad
     *
     * @return if all conditions are met to show an interstitial ad
     */
    boolean showInterstitial(Activity activity);

    /**
     * End listening for the end of an interstitial ad display
     *
     * @param listener the Listener
     */
    void removeDismissListener(DismissListener listener);

    /**
     * The initialization status of the class {@link InitializationStatus}
     *
     * @return the current status {@link InitializationStatus}
     */
    InitializationStatus getStatus();
}
