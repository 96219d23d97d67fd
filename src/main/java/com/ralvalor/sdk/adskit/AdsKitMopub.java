/*
 * Starts the MoPub SDK and creates the ad, consent and ILRD helpers that the app reaches through
 * the getters. initialize must run first, on the main thread: it sets up the ILRD manager, starts
 * SDK initialization, and builds the interstitial, rewarded, banner and consent wrappers without
 * waiting for the SDK to finish. When the SDK reports completion, the consent state is checked
 * against GDPR rules, and the result is stored as whether to ask the user. Then the initializing
 * flag is cleared and the caller's callback runs. Later consent changes from the SDK are mirrored
 * into the stored consent status.
 */
package com.ralvalor.sdk.adskit;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.internal.banner.BannerManagerImpl;
import com.ralvalor.sdk.adskit.internal.consent.ConsentActivity;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.adskit.internal.consent.ConsentModule;
import com.ralvalor.sdk.adskit.internal.consent.ConsentWrapperImpl;
import com.ralvalor.sdk.adskit.internal.rewardedvideo.RewardedVideoManagerImpl;
import com.ralvalor.sdk.adskit.mopub.ilrd.IlrdManager;
import com.ralvalor.sdk.adskit.mopub.ilrd.IlrdManagerProvider;
import com.ralvalor.sdk.adskit.mopub.interstitial.MopubInterstitialManager;

/** Manage ads on your app. Entry point to use ads. */
@Keep
public class AdsKitMopub implements AdsKitWrapper {

    /**
     * All of these stay null until initialize runs, so calling the getters or the ILRD methods
     * earlier gives null or a NullPointerException.
     */
    private MopubInterstitialManager interstitialManagerWrapperMopub;
    private RewardedVideoManagerWrapper rewardedVideoManagerWrapper;
    private BannerManagerWrapper bannerManagerWrapper;
    private ConsentWrapper consentWrapper;
    private IlrdManager ilrdManager;

    /**
     * Result of the last consent check; false until SDK initialization completes, and set back to
     * false when the consent wrapper reports a change.
     */
    private boolean shouldAskUserContent = false;
    /**
     * Volatile because initialize sets it and the SDK completion callback clears it, while
     * isInitializing may read it from a worker thread.
     */
    private volatile boolean isInitializing;

    @NonNull
    private ConsentStatusChangeListener createConsentStatusChangeListener() {
        // Copies each SDK consent change into the stored consent status, using only whether
        // personal data may be collected and ignoring the old and new status values.
        return new ConsentStatusChangeListener() {
            @Override
            public void onConsentStateChange(@NonNull ConsentStatus oldConsentStatus, @NonNull ConsentStatus newConsentStatus, boolean canCollectPersonalInformation) {
                ConsentModule.provideConsentManager().saveStatus(canCollectPersonalInformation);
            }
        };
    }

    @NonNull
    private ConsentWrapper.Listener createConsentWrapperListener() {
        // Any choice made through the wrapper, granted or not, means the user no longer needs to
        // be asked.
        return new ConsentWrapper.Listener() {
            @Override
            public void onUserConsentChanged(@NonNull Boolean canCollectPersonalInformation) {
                shouldAskUserContent = false;
            }
        };
    }

    @Override
    public void addILRDListener(@NonNull ILRDListener listener) {
        ilrdManager.addILRDListener(listener);
    }

    @NonNull
    @Override
    public BannerManagerWrapper getBannerManagerWrapper() {
        return bannerManagerWrapper;
    }

    @Override
    @NonNull
    public ConsentWrapper getConsentWrapper() {
        return consentWrapper;
    }

    @Override
    @NonNull
    public InterstitialManagerWrapper getInterstitialManagerWrapper() {
        return interstitialManagerWrapperMopub;
    }

    @Override
    @NonNull
    public RewardedVideoManagerWrapper getRewardedVideoManagerWrapper() {
        return rewardedVideoManagerWrapper;
    }

    @MainThread
    @Override
    public void initialize(@NonNull Application application, @NonNull final String mopubAdUnitId, @NonNull AdsKitConfig adsKitConfig, @NonNull final InitializationCallback callback) {
        // Set before anything else, so a concurrent isInitializing check sees true for the whole
        // SDK start.
        isInitializing = true;
        // The provider must be initialized before the manager is fetched from it.
        IlrdManagerProvider.initialize();
        ilrdManager = IlrdManagerProvider.provideIlrdManager();
        // The ad unit id is given to the SDK configuration, and one extra adapter configuration is
        // registered by class name.
        final SdkConfiguration.Builder sdkConfigurationBuilder = new SdkConfiguration.Builder(mopubAdUnitId)
                .withAdditionalNetwork("com.mopub.mobileads.MintegralAdapterConfiguration");
        // Debug configs raise SDK logging to DEBUG; otherwise the SDK's default level applies.
        if (adsKitConfig.isDebug()) {
            sdkConfigurationBuilder.withLogLevel(MoPubLog.LogLevel.DEBUG);
        }
        final SdkConfiguration sdkConfiguration = sdkConfigurationBuilder.build();

        // Completion arrives later; the flag is cleared only after consent is checked, and the
        // callback runs last, so shouldAskUserConsent is current when the caller hears back.
        MoPub.initializeSdk(application, sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                shouldAskUserContent = updateConsentState();
                isInitializing = false;
                callback.onInitializationFinished();
            }
        });

        // These wrappers are built as soon as the SDK start call returns, before completion; the
        // rewarded manager receives the same configuration.
        interstitialManagerWrapperMopub = new MopubInterstitialManager();
        rewardedVideoManagerWrapper = new RewardedVideoManagerImpl(sdkConfiguration);
        bannerManagerWrapper = new BannerManagerImpl();
        consentWrapper = new ConsentWrapperImpl();
        consentWrapper.setListener(createConsentWrapperListener());
        // When the SDK returns no manager here, SDK consent changes are not mirrored into the
        // stored status.
        final PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
        if (personalInformationManager != null) {
            personalInformationManager.subscribeConsentStatusChangeListener(createConsentStatusChangeListener());
        }
    }

    @WorkerThread
    @Override
    public boolean isInitializing() {
        return isInitializing;
    }

    @Override
    public void removeILRDListener(@NonNull ILRDListener listener) {
        ilrdManager.removeILRDListener(listener);
    }

    @Override
    public boolean shouldAskUserConsent() {
        return shouldAskUserContent;
    }

    /** Updates Consent state in terms of GDPR regulation. */
    private boolean updateConsentState() {
        // Unlike initialize, this treats a missing manager as an error; it runs only from the SDK
        // completion callback.
        final PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
        if (personalInformationManager == null) {
            throw new IllegalStateException("MoPub personal information isn't initialized");
        }

        final ConsentManager consentManager = ConsentModule.provideConsentManager();

        // Checks run in order: GDPR not applying or unknown, then Do Not Track, then stored
        // consent, then the SDK's dialog rule; the method returns true, meaning ask the user, only
        // when none of them applies.
        final Boolean gdprApplies = personalInformationManager.gdprApplies();
        // A null answer counts as not applying, and the SDK's own permission to collect personal
        // data is stored as it stands.
        if (gdprApplies == null || gdprApplies == Boolean.FALSE) {
            consentManager.saveStatus(MoPub.canCollectPersonalInformation());
            consentManager.notifyUserConsentListeners(new UserConsentEvent(5));
            return false;
        }

        final ConsentStatus personalInfoConsentStatus = personalInformationManager.getPersonalInfoConsentStatus();

        // Do Not Track.
        if (personalInfoConsentStatus == ConsentStatus.DNT) {
            consentManager.saveStatus(false);
            consentManager.notifyUserConsentListeners(new UserConsentEvent(5));
            return false;
        }

        // Consent without limitations.
        if (consentManager.getStatus()) {
            consentManager.notifyUserConsentListeners(new UserConsentEvent(4));
            if (personalInfoConsentStatus != ConsentStatus.EXPLICIT_YES) {
                personalInformationManager.grantConsent();
            }
            return false;
        }

        // The SDK needs no dialog, so the stored status stays unchanged, though listeners are
        // still notified.
        if (!personalInformationManager.shouldShowConsentDialog()) {
            consentManager.notifyUserConsentListeners(new UserConsentEvent(5));
            return false;
        }

        return true;
    }

    @MainThread
    @Override
    public void showConsentActivity(@NonNull Context context) {
        // Only starts the consent screen, passing it text from the app's string resources.
        ConsentActivity.startActivity(context, context.getString(R.string.mwm_adskit_consent_content));
    }

}
