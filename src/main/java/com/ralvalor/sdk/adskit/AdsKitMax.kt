/*
 * Drives the AppLovin MAX SDK behind AdsKitWrapper and builds per-format ad managers that share
 * one event listener, one impression notifier and one network interceptor. initialize must run
 * first. It stores the config, creates the event listener, the rewarded-video, app-open and
 * consent managers, and then starts the SDK. The status moves from IDLE_0 to INITIALIZED_5. It
 * goes there directly when the consent manager reports no consent is needed; otherwise it stops at
 * INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2 until the app calls showConsentActivity or
 * skipConsentCheckStep. Banner and interstitial managers are built lazily on first access and also
 * need initialize to have run.
 */
package com.ralvalor.sdk.adskit

import ads.MaxAppOpenAdManager
import ads.banner.MaxBannerManager
import ads.recycler.CustomNativeAdWrapperImpl
import ads.recycler.NativeAdsRecyclerPlacer

import app.ads.interstitial2.InterstitialManager2
import app.ads.interceptor.AdNetworkInterceptorManager
import app.ads.interceptor.AdNetworkInterceptorManagerImpl
import app.ads.tracking.AdEventListener
import app.ads.tracking.AdEventListenerFactory
import app.impression.ImpressionDataNotifier
import app.impression.ImpressionDispatcherFactory

import consent.DefaultConsentManager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.recyclerview.widget.RecyclerView

import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.ralvalor.sdk.adskit.consent.ConsentManager
import com.ralvalor.sdk.adskit.ilrd.ILRDListener
import com.ralvalor.sdk.adskit.internal.rewardedvideo.MaxRewardedVideoManager
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacer
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacerParameters

/**
 * Wrapper to manage AppLovin Max SDK and its wrapped AdsKit.
 */
@Keep
internal class AdsKitMax : AdsKitWrapper {

    /**
     * Each value is built once, on first access. The banner and interstitial factories read
     * adsPerformanceTrackingManager, so touching those two before initialize throws.
     */
    private val adNetworkInterceptorManagerDelegate = lazy { createAdNetworkInterceptor() }
    private val bannerManagerWrapperInternalDelegate = lazy { createBannerManagerWrapper() }
    private val ilrdManagerDelegate = lazy { ImpressionDispatcherFactory().create() }
    private val interstitialManagerWrapperInternalDelegate = lazy { createInterstitialManagerWrapper() }

    /**
     * Set only by initialize; while it is null, every method that needs the application or the
     * native ads config throws.
     */
    private var adsConfig: AdsConfig? = null
    private var adsPerformanceTrackingManagerOrNull: AdEventListener? = null
    private var callback: AdsKitWrapper.InitializationCallback? = null
    /**
     * Changed only through setInitializationStatus and read by getInitializationStatus,
     * shouldAskUserConsent and skipConsentCheckStep.
     */
    private var initializationStatusInternal: AdsKit.InitializationStatus =
        AdsKit.InitializationStatus.IDLE_0

    private val adNetworkInterceptorManager: AdNetworkInterceptorManager
        get() = adNetworkInterceptorManagerDelegate.value

    private val bannerManagerWrapperInternal: AdsKitWrapper.BannerManagerWrapper
        get() = bannerManagerWrapperInternalDelegate.value

    private val ilrdManager: ImpressionDataNotifier
        get() = ilrdManagerDelegate.value

    private val interstitialManagerWrapperInternal: AdsKitWrapper.InterstitialManagerWrapper
        get() = interstitialManagerWrapperInternalDelegate.value

    /**
     * Non-null view of the listener created in initialize; every manager factory below reads it,
     * so calling them earlier throws NullPointerException.
     */
    private val adsPerformanceTrackingManager: AdEventListener
        get() = adsPerformanceTrackingManagerOrNull
            ?: throw NullPointerException("adsPerformanceTrackingManager null. Call initialize first.")

    // ---------------------------------------------------
    // region Private functions
    // ---------------------------------------------------

    private fun createAdNetworkInterceptor(): AdNetworkInterceptorManager {
        return AdNetworkInterceptorManagerImpl()
    }

    /**
     * Called from initialize right after the listener is set, so this read of
     * adsPerformanceTrackingManager succeeds there.
     */
    private fun createAppOpenAdWrapper(application: Application): AdsKitWrapper.AppOpenAdManagerWrapper {
        return MaxAppOpenAdManager(adsPerformanceTrackingManager, application, ilrdManager)
    }

    private fun createBannerManagerWrapper(): AdsKitWrapper.BannerManagerWrapper {
        return MaxBannerManager(
            adsPerformanceTrackingManager,
            ilrdManager,
            adNetworkInterceptorManager
        )
    }

    private fun createCustomNativeAdWrapper(
        application: Application,
        metaPlacement: String,
        mediationPlacement: String,
    ): AdsKitWrapper.CustomNativeAdWrapper {
        return CustomNativeAdWrapperImpl(
            application,
            adsPerformanceTrackingManager,
            ilrdManager,
            metaPlacement,
            mediationPlacement
        )
    }

    private fun createInterstitialManagerWrapper(): AdsKitWrapper.InterstitialManagerWrapper {
        return InterstitialManager2(
            adsPerformanceTrackingManager,
            ilrdManager,
            adNetworkInterceptorManager
        )
    }

    private fun createRewardedVideoManagerWrapper(application: Application): AdsKitWrapper.RewardedVideoManagerWrapper {
        return MaxRewardedVideoManager(
            adsPerformanceTrackingManager,
            application,
            ilrdManager,
            adNetworkInterceptorManager
        )
    }

    /**
     * Reads the key from the application's manifest meta-data and throws IllegalStateException
     * when the "applovin.sdk.key" entry is absent.
     */
    private fun getAppLovinSDKKey(context: Context): String {
        val appInfo: ApplicationInfo = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)

        val appLovinSDKKey = appInfo.metaData.getString("applovin.sdk.key")
            ?: throw IllegalStateException(
                "AppLovin SDK key is missing in AndroidManifest, " +
                        "please add it as meta-data in the application tag"
            )

        return appLovinSDKKey
    }

    /**
     * The installation id becomes the SDK user identifier before the SDK starts. When the SDK
     * reports it is ready, the consent manager decides the next step. An answer of true parks the
     * status in the waiting state for the app to act. An answer of false finishes initialization
     * at once.
     */
    private fun initializeMediation(
        context: Context,
        consentManager: ConsentManager,
        installationId: String
    ) {
        val initConfig =
            AppLovinSdkInitializationConfiguration
                .builder(getAppLovinSDKKey(context))
                .setMediationProvider("max")
                .build()

        AppLovinSdk.getInstance(context).settings.userIdentifier = installationId
        AppLovinSdk.getInstance(context).initialize(initConfig) {
            consentManager.loadConsentRequirement(
                fun(answer: Boolean): Unit {
                    if (answer) {
                        // Consent wanted
                        setInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2)
                    } else {
                        // No consent needed
                        notifySdkInitializationEnded()
                    }
                }
            )
        }
    }

    /**
     * Passes through INITIALIZING_MEDIATION_4 to INITIALIZED_5 and notifies the callback for each,
     * so a listener sees two changes in a row and can read the final status on the second.
     */
    @MainThread
    private fun notifySdkInitializationEnded() {
        setInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_MEDIATION_4)

        setInitializationStatus(AdsKit.InitializationStatus.INITIALIZED_5)
    }

    /**
     * Only the first step in initialize passes notifyCallback as false, so the callback is never
     * told about INITIALIZING_GDPR_1.
     */
    @MainThread
    private fun setInitializationStatus(
        status: AdsKit.InitializationStatus,
        notifyCallback: Boolean = true
    ) {
        val previousStatus = initializationStatusInternal.value
        initializationStatusInternal = status

        if (notifyCallback) {
            callback?.onInitializationStatusChanged()
        }
    }

    /**
     * Keeps the first listener it builds; later calls with a different config do not replace it.
     */
    private fun setupAdsPerformanceTrackingManagerField(adsConfig: AdsConfig) {
        if (adsPerformanceTrackingManagerOrNull != null) {
            return
        }
        adsPerformanceTrackingManagerOrNull = AdEventListenerFactory(adsConfig).create()
    }

    // ---------------------------------------------------
    // endregion Private functions
    // ---------------------------------------------------

    override fun addILRDListener(listener: ILRDListener) {
        ilrdManager.addILRDListener(listener)
    }

    /**
     * Throws if placement is null (Kotlin's own parameter check), initialize has not run, there is
     * no native ads config, or the placement has no mediation mapping.
     */
    override fun createCustomNativeAdWrapper(placement: String): AdsKitWrapper.CustomNativeAdWrapper {
        val adsConfigInternal = adsConfig ?: throw NullPointerException("Initialize adsKit first")
        val nativeAdsConfig = adsConfigInternal.nativeAdsConfig
            ?: throw NullPointerException("No native ads config.")

        // Maps the app-facing name to a mediation placement. For example, with the map {"home" to
        // "abc123"}, "home" builds a wrapper for "abc123", while "feed" throws
        // IllegalStateException.
        val mediationPlacement =
            nativeAdsConfig.metaToMediationPlacement[placement]

        mediationPlacement ?: throw IllegalStateException(
            "No mediation placement " +
                    "found for placement $placement."
        )

        // Calls the private overload with the original name as the meta placement and the mapped
        // value as the mediation placement.
        return createCustomNativeAdWrapper(
            adsConfigInternal.requestContext.application, placement, mediationPlacement
        )
    }

    /**
     * Created eagerly in initialize, unlike the banner and interstitial managers, so reading it
     * before then throws UninitializedPropertyAccessException.
     */
    override fun getAppOpenAdManagerWrapper(): AdsKitWrapper.AppOpenAdManagerWrapper =
        appOpenAdManagerWrapperInternal

    override fun getBannerManagerWrapper(): AdsKitWrapper.BannerManagerWrapper = bannerManagerWrapperInternal

    override fun getInitializationStatus(): AdsKit.InitializationStatus = initializationStatusInternal

    override fun getInterstitialManagerWrapper(): AdsKitWrapper.InterstitialManagerWrapper =
        interstitialManagerWrapperInternal

    override fun getRewardedVideoManagerWrapper(): AdsKitWrapper.RewardedVideoManagerWrapper =
        rewardedVideoManagerWrapperInternal

    override fun initialize(
        mediationPlacement: String,
        adsConfig: AdsConfig,
        customConsentManager: ConsentManager?,
        callback: AdsKitWrapper.InitializationCallback,
    ) {
        // Any call after the first, even while consent is still pending, returns without changing
        // the config, the callback or any manager.
        if (initializationStatusInternal != AdsKit.InitializationStatus.IDLE_0) {
            return
        }

        this.adsConfig = adsConfig
        this.callback = callback
        // Must come before the rewarded-video and app-open managers are built, because their
        // factories read the listener through the throwing accessor.
        setupAdsPerformanceTrackingManagerField(adsConfig)

        // The callback is stored above but not notified for this first step.
        setInitializationStatus(status = AdsKit.InitializationStatus.INITIALIZING_GDPR_1, false)
        val application = adsConfig.requestContext.application
        rewardedVideoManagerWrapperInternal = createRewardedVideoManagerWrapper(application)
        appOpenAdManagerWrapperInternal = createAppOpenAdWrapper(application)

        // The default manager is used when the app passes none. showConsentActivity and
        // getConsentManager depend on this lateinit field being set here.
        consentManager = customConsentManager ?: DefaultConsentManager()
        initializeMediation(
            application, consentManager, adsConfig.requestContext.installationId
        )
    }

    override fun installNativeAdsRecyclerViewPlacer(
        metaPlacement: String,
        parameters: NativeAdsRecyclerViewPlacerParameters,
        recyclerView: RecyclerView,
        originalAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
        hostActivity: Activity,
    ): NativeAdsRecyclerViewPlacer {
        // Same lookup and failures as createCustomNativeAdWrapper: it throws if initialize has not
        // run, if there is no native ads config, or if metaPlacement has no mapping.
        val adsConfigInternal = adsConfig ?: throw NullPointerException("Initialize adsKit first")
        val nativeAdsConfig = adsConfigInternal.nativeAdsConfig
            ?: throw NullPointerException("No native ads config.")

        val mediationPlacement =
            nativeAdsConfig.metaToMediationPlacement[metaPlacement]

        mediationPlacement ?: throw IllegalStateException(
            "No mediation placement " +
                    "found for meta placement $metaPlacement."
        )

        // The placer gets the shared event listener and impression notifier but not the network
        // interceptor.
        return NativeAdsRecyclerPlacer(
            metaPlacement, mediationPlacement, parameters, recyclerView, originalAdapter,
            hostActivity, adsPerformanceTrackingManager, ilrdManager
        )
    }

    override fun removeILRDListener(listener: ILRDListener) {
        ilrdManager.removeILRDListener(listener)
    }

    /**
     * Applies to the SDK instance for the configured application and throws before initialize.
     */
    override fun setMuted(muted: Boolean) {
        val adsConfigInternal = adsConfig ?: throw NullPointerException("Initialize adsKit first")
        AppLovinSdk.getInstance(adsConfigInternal.requestContext.application).settings.isMuted =
            muted
    }

    /**
     * Needs only the stored application context, so it works at any point after initialize,
     * including from the consent callback below.
     */
    override fun setUserConsent(consent: Boolean) {
        val applicationContext = adsConfig?.requestContext?.application?.applicationContext
            ?: throw IllegalStateException(
                "Application Context is null. Have you called " +
                        "AdsKit.init(adsConfig)?"
            )
        AppLovinPrivacySettings.setHasUserConsent(consent, applicationContext)
    }

    override fun shouldAskUserConsent(): Boolean {
        // True only while initialization is waiting for the app to deal with consent.
        return initializationStatusInternal == AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2
    }

    @MainThread
    override fun showConsentActivity(activity: Activity) {
        // Moves to INITIALIZING_GDPR_DISPLAYING_3 and notifies before showing. Both callbacks
        // finish initialization, and only the one that receives a consent value also records it in
        // the SDK privacy settings. If initialize has not run, reading consentManager throws.
        setInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_GDPR_DISPLAYING_3)
        consentManager.tryToShow(
            activity,
            { consent ->
                setUserConsent(consent)
                notifySdkInitializationEnded()
            },
            {
                notifySdkInitializationEnded()
            }
        )
    }

    /**
     * Both debuggers need the application from the stored config and throw NullPointerException
     * before initialize.
     */
    override fun showCreativeDebugger() {
        val adsConfigInternal = adsConfig
            ?: throw NullPointerException("Initialize adsKit first")
        AppLovinSdk.getInstance(adsConfigInternal.requestContext.application)
            .showCreativeDebugger()
    }

    override fun showMediationDebugger() {
        val adsConfigInternal = adsConfig
            ?: throw NullPointerException("Initialize adsKit first")
        AppLovinSdk.getInstance(adsConfigInternal.requestContext.application)
            .showMediationDebugger()
    }

    override fun skipConsentCheckStep() {
        // Finishes initialization without showing consent. It is allowed only in the waiting
        // state; in any other state, check throws IllegalStateException with this message.
        check(initializationStatusInternal == AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2) {
            "You must call \"skipConsentCheckStep\" only when initialization status " +
                    "is \"INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2\""
        }
        notifySdkInitializationEnded()
    }

    // region Private fields
    // ---------------------------------------------------

    private lateinit var appOpenAdManagerWrapperInternal: AdsKitWrapper.AppOpenAdManagerWrapper
    /**
     * Assigned in initialize; getConsentManager and showConsentActivity throw
     * UninitializedPropertyAccessException if called before then.
     */
    private lateinit var consentManager: ConsentManager

    override fun getConsentManager(): ConsentManager = consentManager
    /**
     * Assigned in initialize, like the app-open manager; getRewardedVideoManagerWrapper throws
     * before then.
     */
    private lateinit var rewardedVideoManagerWrapperInternal: AdsKitWrapper.RewardedVideoManagerWrapper

    // ---------------------------------------------------
    // endregion Private fields
    // ---------------------------------------------------
}
