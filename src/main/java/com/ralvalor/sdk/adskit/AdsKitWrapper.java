/*
 * Defines what a mediation-specific implementation must provide to AdsKit. AdsKit creates it
 * reflectively through a public no-argument constructor and calls initialize with the first
 * mediation placement found in the config, the config itself, an optional consent manager and a
 * status callback. It then hands each nested manager wrapper to the matching module. Each nested
 * interface covers one ad format and pairs commands with a Listener that the implementation calls
 * back. getInitializationStatus and shouldAskUserConsent drive the status and consent checks in
 * AdsKit.
 */
package com.ralvalor.sdk.adskit;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.sdk.adskit.consent.ConsentManager;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.nativead.CustomNativeAdViewBinder;
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacer;
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacerParameters;

import ads.banner.BannerContainer;

import java.util.Set;

@Keep
public interface AdsKitWrapper {

    void showCreativeDebugger();

    void showMediationDebugger();

    /**
     * Must not return null. AdsKit compares the returned value against required minimums before
     * most load and show calls.
     */
    @NonNull AdsKit.InitializationStatus getInitializationStatus();

    /**
     * AdsKit calls this only after the status has reached at least
     * INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2.
     */
    @MainThread
    void skipConsentCheckStep();

    @MainThread
    void showConsentActivity(@NonNull Activity activity);

    void setUserConsent(boolean hasUserConsent);

    /**
     * When this returns false, AdsKit.showConsentActivity returns false without calling
     * showConsentActivity.
     */
    boolean shouldAskUserConsent();

    /**
     * @param appOpenAdPlacement the first mediation placement found in the ads config
     */
    void initialize(
            @NonNull String appOpenAdPlacement,
            @NonNull AdsConfig adRequest,
            @Nullable ConsentManager consentManager,
            @NonNull InitializationCallback callback
    );

    /**
     * Called after each status change. AdsKit responds by notifying every registered
     * InitialisationListener, which then reads the new status itself.
     */
    @Keep
    interface InitializationCallback {
        @MainThread
        void onInitializationStatusChanged();
    }

    AppOpenAdManagerWrapper getAppOpenAdManagerWrapper();

    @Keep
    interface AppOpenAdManagerWrapper {

        void loadAppOpenAd(@NonNull String placement);

        void showAppOpenAd(@NonNull String placement);

        boolean isAppOpenAdReady(@NonNull String placement);

        void removeListener(@NonNull Listener listener);

        void addListener(@NonNull Listener listener);

        @Keep
        interface Listener {
            void onAppOpenAdLoaded(@NonNull String placement);

            /**
             * Unlike the other callbacks, a failure also reports the adapter name along with the
             * placement.
             */
            void onAppOpenAdFailed(@NonNull String placement, @NonNull String adapterName);

            void onAppOpenAdShown(@NonNull String placement);

            void onAppOpenAdDismissed(@NonNull String placement);
        }
    }

    @NonNull
    BannerManagerWrapper getBannerManagerWrapper();

    @Keep
    interface BannerManagerWrapper {

        /**
         * The banner size is given in dp. The implementation must return a non-null container for
         * the given app id and placement.
         */
        @NonNull BannerContainer createBannerContainerView(
                @NonNull Context context,
                @NonNull String appId,
                @NonNull String placement,
                int sizeInDp
        );

        int getBannerHeightPx(Context context);
    }

    @NonNull
    InterstitialManagerWrapper getInterstitialManagerWrapper();

    @Keep
    interface InterstitialManagerWrapper {

        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);

        boolean isInterstitialLoaded(String interstitialId);


        /**
         * Takes both a mediation placement and an entity string on top of the interstitial id. The
         * boolean result is returned to the caller of the load.
         */
        boolean loadInterstitial(Activity activity, String interstitialId, String mediationPlacement, String entity);

        boolean loadingPlacementsContainsKey(String interstitialId);

        InterstitialShowResult showInterstitial(
                Activity activity,
                String interstitialId,
                String mediationPlacement,
                String entity
        );

        void setListener(Listener listener);

        /**
         * HONORED means the ad was shown. Each SKIPPED value gives the reason it was not: no ad
         * loaded, a load still in progress, no fill, or another loading error.
         */
        enum InterstitialShowResult {
            HONORED,
            SKIPPED_NOT_LOADED,
            SKIPPED_STILL_LOADING,
            SKIPPED_NO_FILL,
            SKIPPED_OTHER_LOADING_ERROR
        }

        @Keep
        interface Listener {

            /**
             * Reports both edges of loading for a placement: true when a load starts and false
             * when it ends.
             */
            void onInterstitialLoadChanged(String placement, boolean loading);

            void onInterstitialShown(String placement);

            void onInterstitialFailed();

            void onInterstitialClicked();

            void onInterstitialDismissed(String placement);
        }
    }

    @NonNull
    RewardedVideoManagerWrapper getRewardedVideoManagerWrapper();

    @Keep
    interface RewardedVideoManagerWrapper {

        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);

        boolean hasRewardedVideo(String rewardedVideoId);

        boolean loadRewardedVideo(String rewardedVideoId, String mediationPlacement);

        /**
         * Showing takes a user id and an entity in addition to the rewarded video id.
         */
        boolean showRewardedVideo(String rewardedVideoId, String userId, String entity);

        void setListener(Listener listener);

        @Keep
        interface Listener {

            void onRewardedVideoLoadSuccess(@NonNull String rewardedVideoId);

            void onRewardedVideoLoadFailure(@NonNull String rewardedVideoId, int errorCode);

            void onRewardedVideoStarted(@NonNull String rewardedVideoId);

            /**
             * Completion reports a set of rewarded video ids instead of a single one.
             */
            void onRewardedVideoCompleted(@NonNull Set<String> rewardedVideoIds);

        }
    }

    /**
     * AdsKit.installNativeAdsPlacer passes its nativeAdId as the first argument. The
     * implementation must return a non-null placer.
     */
    @NonNull
    NativeAdsRecyclerViewPlacer installNativeAdsRecyclerViewPlacer(
            @NonNull final String mediationPlacement,
            @NonNull NativeAdsRecyclerViewPlacerParameters params,
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.Adapter<? extends RecyclerView.ViewHolder> originalRecyclerViewAdapter,
            @NonNull final Activity activity
    );

    @Keep
    interface CustomNativeAdWrapper {
        void destroyNativeAd();

        void removeListener(@NonNull Listener listener);

        void setListener(@NonNull Listener listener);

        void loadNativeAd(ViewGroup layoutBlock, CustomNativeAdViewBinder binder);

        /**
         * Overload taking an extra layout name string in addition to the container and binder.
         */
        void loadNativeAd(ViewGroup layoutBlock, CustomNativeAdViewBinder binder, String adMobLayout);

        @Keep
        interface Listener {
            void onNativeAdLoaded(String metaPlacementId);

            void onNativeAdLoadFailed();

            void onNativeAdClicked();

            void onNativeAdExpired();
        }
    }

    /**
     * The MoPub-era consent bridge: hears when the stored user consent changes.
     */
    @Keep
    interface ConsentWrapper {

        void setListener(@Nullable Listener listener);

        void onUserConsentChanged(boolean canCollectPersonalInformation);

        @Keep
        interface Listener {
            /**
             * Takes a boxed Boolean, while onUserConsentChanged on the wrapper itself takes a
             * primitive boolean.
             */
            void onUserConsentChanged(@NonNull Boolean canCollectPersonalInformation);
        }
    }

    /**
     * Must not return null, because AdsKit's user-consent listener methods call it without a null
     * check.
     */
    @NonNull ConsentManager getConsentManager();

    @NonNull CustomNativeAdWrapper createCustomNativeAdWrapper(@NonNull final String nativeAdId);

    /**
     * Sets whether the app is muted or not.
     */
    void setMuted(boolean isMuted);

    /**
     * AdsKit forwards ILRD listener registration straight here once init has run.
     */
    void addILRDListener(ILRDListener ilrdListener);

    void removeILRDListener(ILRDListener ilrdListener);
}
