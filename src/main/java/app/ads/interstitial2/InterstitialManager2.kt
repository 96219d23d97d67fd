/*
 * Wraps AppLovin MAX interstitials behind the AdsKit interstitial interface, tracking one
 * lifecycle state and one live ad per loading placement key. loadInterstitial marks the key
 * Loading, creates a fresh MaxInterstitialAd and passes it to the interceptor, whose onFinish
 * starts the actual load. The ad's listener then moves the key between Loading, Loaded and
 * NotLoaded, and schedules delayed retries on the main looper after load failures.
 * showInterstitial shows an ad only in Loaded and otherwise turns the stored state and last error
 * code into a skip result. The placementStates and currentAds maps are shared by all these
 * callbacks without synchronization, and every state write goes through setState so that readiness
 * changes reach the listener.
 */
package app.ads.interstitial2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.ads.tracking.AdEventListener
import app.ads.tracking.AdEventListener.AdType
import app.impression.ImpressionDataNotifier
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.AdsKitWrapper.InterstitialManagerWrapper.InterstitialShowResult
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import app.ads.interceptor.AdNetworkInterceptorManager
import app.ads.origin.AdOriginMapper
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class InterstitialManager2 (
    private val adsPerformanceTrackingManager: AdEventListener,
    private val ilrdManager: ImpressionDataNotifier,
    private val adNetworkInterceptorManager: AdNetworkInterceptorManager,
) : AdsKitWrapper.InterstitialManagerWrapper {
    /**
     * Stays null until setListener is called; every callback uses a safe call, so events before
     * that are silently dropped.
     */
    private var listener: AdsKitWrapper.InterstitialManagerWrapper.Listener? = null
    /**
     * An absent key means no load was ever requested for it; showInterstitial reports that as
     * SKIPPED_NOT_LOADED.
     */
    private val placementStates = mutableMapOf<String, InterstitialState>()
    /**
     * Retry runnables are posted here and are never removed, so each one checks at run time
     * whether its ad is still current.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Current ad per loadingPlacementKey, with the activity it was created with.
     */
    private val currentAds = mutableMapOf<String, Pair<Activity, MaxInterstitialAd>>()

    companion object InterstitialLog {
        private fun printDebug(string: String) {
            Log.d("AdsKit", "Interstitial. $string")
        }

        private fun printError(string: String) {
            Log.e("AdsKit", "Interstitial. $string")
        }
    }

    /**
     * Every state carries metaPlacement so setState can tell the listener which placement changed
     * readiness.
     */
    private sealed interface InterstitialState {
        val metaPlacement: String

        /**
         * errorCode is set only when load retries run out; display, display failure and activity
         * destruction leave it null, and skippedFromNotLoaded depends on that difference.
         */
        class NotLoaded(
            override val metaPlacement: String,
            val errorCode: Int? = null,
        ) : InterstitialState

        /**
         * A default Retry means the first attempt is still pending; after each failure the attempt
         * count and last error code are stored here.
         */
        class Loading(
            override val metaPlacement: String,
            val retry: Retry = Retry()
        ) : InterstitialState {
            data class Retry(
                val currentAttempt: Int = 0,
                val lastErrorCode: Int? = null,
            )
        }

        class Loaded(
            override val metaPlacement: String,
            val ad: MaxInterstitialAd,
        ) : InterstitialState
    }

    override fun setListener(listener: AdsKitWrapper.InterstitialManagerWrapper.Listener) {
        this.listener = listener
    }

    override fun isInterstitialLoaded(loadingPlacementKey: String?): Boolean {
        return placementStates[loadingPlacementKey] is InterstitialState.Loaded
    }

    /**
     * Reports whether the key is busy or ready; NotLoaded and unknown keys both give false.
     */
    override fun loadingPlacementsContainsKey(loadingPlacementKey: String?): Boolean {
        return when (placementStates[loadingPlacementKey]) {
            is InterstitialState.NotLoaded, null -> false
            is InterstitialState.Loaded, is InterstitialState.Loading -> true
        }
    }

    /**
     * Always returns true without waiting for the load; the outcome arrives later through the ad
     * listener.
     */
    override fun loadInterstitial(
        activity: Activity,
        metaPlacement: String,
        mediationPlacement: String,
        loadingPlacementKey: String
    ): Boolean {
        // Read before setState overwrites it, because it decides below whether the replaced ad may
        // be destroyed.
        val previousState = placementStates[loadingPlacementKey]
        // If the key was Loaded, this fires onInterstitialLoadChanged with false.
        setState(
            loadingPlacementKey = loadingPlacementKey,
            newState = InterstitialState.Loading(metaPlacement)
        )

        val interstitialAd = MaxInterstitialAd(mediationPlacement, activity)
        // put returns the previous pair for the key, so the old ad leaves tracking even when it is
        // not destroyed here.
        val previousAd = currentAds.put(loadingPlacementKey, activity to interstitialAd)?.second
        // A tracked ad in NotLoaded is still on screen; onAdHidden releases it.
        if (previousState !is InterstitialState.NotLoaded) previousAd?.destroy()
        // The callbacks capture this specific interstitialAd, and releaseAd compares against it by
        // identity so a newer ad stored under the same key is left alone.
        interstitialAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                printError("onAdLoaded. $ad")
                // Moving to Loaded fires onInterstitialLoadChanged with true through setState.
                setState(
                    loadingPlacementKey = loadingPlacementKey,
                    newState = InterstitialState.Loaded(metaPlacement, interstitialAd)
                )
                adsPerformanceTrackingManager.onAdLoaded(
                    adType = AdType.INTERSTITIAL,
                    adUnitId = mediationPlacement,
                    maxAd = ad
                )
            }

            // The key goes to NotLoaded with no error code, so a later show reports
            // SKIPPED_NOT_LOADED, and this ad is destroyed.
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                printError("onAdFailedToShowFullScreenContent. $error")

                setState(
                    loadingPlacementKey = loadingPlacementKey,
                    newState = InterstitialState.NotLoaded(metaPlacement)
                )
                releaseAd(loadingPlacementKey, interstitialAd)
                listener?.onInterstitialFailed()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                printError("onAdFailedToLoad. error: ${error.code} ${error.message}")
                printError(
                    "onAdFailedToLoad. mediated error: ${error.mediatedNetworkErrorCode} ${error.mediatedNetworkErrorMessage}"
                )
                printError("onAdFailedToLoad. waterfall: ${error.waterfall}")

                // The listener hears about every failed attempt, including those that will be
                // retried.
                listener?.onInterstitialFailed()
                adsPerformanceTrackingManager.onAdLoadFailed(
                    adType = AdType.INTERSTITIAL,
                    adUnitId = adUnitId,
                    error = error
                )

                // Give up after 15 attempts; otherwise stay in Loading and retry with a
                // backoff of 2^attempt seconds, capped at 64 seconds
                val nextAttemptPlacement =
                    (placementStates[loadingPlacementKey] as? InterstitialState.Loading)?.retry?.currentAttempt
                        ?.inc() ?: 1
                // A fresh Loading starts at attempt 0, so the first failure gives 1, and a state
                // that is no longer Loading also falls back to 1. Retry 14 failing gives 15, which
                // stops after 15 loads in total.
                if (nextAttemptPlacement >= 15) {
                    setState(
                        loadingPlacementKey = loadingPlacementKey,
                        newState = InterstitialState.NotLoaded(
                            metaPlacement = metaPlacement,
                            errorCode = error.code,
                        )
                    )
                    // Keeping the error code lets showInterstitial tell 204 (SKIPPED_NO_FILL)
                    // apart from other errors.
                    releaseAd(loadingPlacementKey, interstitialAd)
                } else {
                    setState(
                        loadingPlacementKey = loadingPlacementKey,
                        newState = InterstitialState.Loading(
                            metaPlacement = metaPlacement,
                            retry = InterstitialState.Loading.Retry(
                                currentAttempt = nextAttemptPlacement,
                                lastErrorCode = error.code,
                            )
                        )
                    )

                    // For example, attempt 1 waits 2 s, attempt 3 waits 8 s (8000 ms), and
                    // attempts 6 to 14 each wait 64 s.
                    val exponentialBackoff = 2.0.pow(kotlin.math.min(6, nextAttemptPlacement)).toLong()
                    val delayMillis = TimeUnit.SECONDS.toMillis(exponentialBackoff)

                    mainHandler.postDelayed({
                        printDebug("Retrying $metaPlacement (attempt $nextAttemptPlacement after ${delayMillis} ms)")
                        // Reuses the same ad instance and does not go back through the
                        // interceptor. Skipped once the ad has been replaced or released.
                        if (currentAds[loadingPlacementKey]?.second === interstitialAd) {
                            interstitialAd.loadAd()
                        }
                    }, delayMillis)
                }
            }

            override fun onAdClicked(ad: MaxAd) {
                listener?.onInterstitialClicked()
            }

            // The state already became NotLoaded in onAdDisplayed, so here only the ad is released
            // and the dismissal is reported.
            override fun onAdHidden(ad: MaxAd) {
                releaseAd(loadingPlacementKey, interstitialAd)
                listener?.onInterstitialDismissed(metaPlacement)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                // The key reports not ready while the ad is on screen, and because of this a new
                // loadInterstitial for the key won't destroy the showing ad.
                setState(
                    loadingPlacementKey = loadingPlacementKey,
                    newState = InterstitialState.NotLoaded(metaPlacement)
                )
                listener?.onInterstitialShown(metaPlacement)
                adsPerformanceTrackingManager.onAdImpression(
                    adType = AdType.INTERSTITIAL,
                    adUnitId = mediationPlacement,
                    maxAd = ad
                )
            }
        })
        // Nothing loads until the interceptor calls onFinish on the callback.
        adNetworkInterceptorManager.intercept(
            ad = interstitialAd,
            adInterceptCallback = InterstitialRetryCallback(interstitialAd)
        )
        return true
    }

    /**
     * Calls loadAd on its ad when the interceptor finishes; retries after failures go through
     * mainHandler instead.
     */
    private class InterstitialRetryCallback(
        private val ad: MaxInterstitialAd
    ) : AdNetworkInterceptorManager.AdInterceptCallback {
        override fun onFinish() {
            ad.loadAd()
        }
    }

    override fun showInterstitial(
        activity: Activity,
        loadingPlacementKey: String,
        mediationPlacement: String,
        origin: String?,
    ): InterstitialShowResult {
        // Only Loaded leads to a show; null, NotLoaded and Loading each map to a skip result
        // without changing state.
        return when (val currentState = placementStates[loadingPlacementKey]) {
            null -> {
                printError("showInterstitial. Loading placement key unknown, interstitial not loaded.")
                InterstitialShowResult.SKIPPED_NOT_LOADED
            }

            is InterstitialState.NotLoaded -> {
                printError("showInterstitial. Loading placement key state is NotLoaded(errorCode=${currentState.errorCode})")
                skippedFromNotLoaded(currentState)
            }

            is InterstitialState.Loading -> {
                printError("showInterstitial. Loading placement key state is Loading(retry=${currentState.retry})")
                skippedFromLoading(currentState)
            }

            is InterstitialState.Loaded -> {
                showLoadedInterstitial(mediationPlacement, currentState.ad, origin)
            }
        }
    }

    private fun showLoadedInterstitial(
        mediationPlacement: String,
        interstitialAd: MaxInterstitialAd,
        origin: String?,
    ): InterstitialShowResult {
        // A Loaded state can hold an ad that MAX no longer reports as ready; this returns without
        // touching the state.
        if (!interstitialAd.isReady()) {
            printError("showInterstitial. Fail because interstitial is not ready.")
            return InterstitialShowResult.SKIPPED_OTHER_LOADING_ERROR
        }

        // The revenue listener is attached just before showing, so paid events for this ad are
        // reported through reportRevenue.
        interstitialAd.setRevenueListener { maxAd ->
            reportRevenue(interstitialAd, maxAd)
        }
        // origin goes through AdOriginMapper only when non-null; otherwise null is passed as the
        // second argument of showAd.
        interstitialAd.showAd(mediationPlacement, origin?.let{AdOriginMapper.mapOrigin(it)})
        // HONORED means only that showAd was called; success or failure follows in onAdDisplayed
        // or onAdDisplayFailed.
        return InterstitialShowResult.HONORED
    }

    /**
     * Builds one impression record from the paid MaxAd and sends that same object to both the ILRD
     * notifier and performance tracking.
     */
    private fun reportRevenue(interstitialAd: MaxInterstitialAd, maxAd: MaxAd) {
        val impressionData = ILRDEventImpressionDataMediationMax(
            ILRDEventImpressionData.AdType.INTERSTITIAL,
            maxAd.getRevenuePrecision(),
            maxAd.getRevenue(),
            maxAd.getAdUnitId(),
            maxAd.getFormat().getLabel(),
            maxAd.getNetworkName(),
        )
        ilrdManager.notifyImpressionData(impressionData)
        adsPerformanceTrackingManager.onAdPaid(
            adType = AdType.INTERSTITIAL,
            adUnitId = interstitialAd.getAdUnitId(),
            maxAd = maxAd,
            irldEventImpressionDataMediationMax = impressionData
        )
    }

    private fun skippedFromNotLoaded(
        notLoaded: InterstitialState.NotLoaded
    ): InterstitialShowResult {
        // A null code means no failure was recorded, for example after a display.
        return when (notLoaded.errorCode) {
            null -> InterstitialShowResult.SKIPPED_NOT_LOADED
            204 -> InterstitialShowResult.SKIPPED_NO_FILL
            else -> InterstitialShowResult.SKIPPED_OTHER_LOADING_ERROR
        }
    }

    private fun skippedFromLoading(
        skipped: InterstitialState.Loading
    ) = when (skipped.retry.lastErrorCode) {
        null -> InterstitialShowResult.SKIPPED_STILL_LOADING
        204 -> InterstitialShowResult.SKIPPED_NO_FILL
        else -> InterstitialShowResult.SKIPPED_OTHER_LOADING_ERROR
    }

    /**
     * The tracking entry is removed only if it still points at this ad, but the given ad is
     * destroyed either way.
     */
    private fun releaseAd(loadingPlacementKey: String, ad: MaxInterstitialAd) {
        if (currentAds[loadingPlacementKey]?.second === ad) currentAds.remove(loadingPlacementKey)
        ad.destroy()
    }

    /**
     * The listener hears only when readiness flips. Loading to Loading and NotLoaded to Loading
     * are silent, while Loaded to NotLoaded reports false.
     */
    private fun setState(loadingPlacementKey: String, newState: InterstitialState) {
        val previousIsReady = placementStates[loadingPlacementKey] is InterstitialState.Loaded
        val newIsReady = newState is InterstitialState.Loaded
        placementStates[loadingPlacementKey] = newState

        if (newIsReady != previousIsReady) {
            listener?.onInterstitialLoadChanged(
                newState.metaPlacement,
                newIsReady
            )
        }
    }

    override fun onActivityCreated(activity: Activity) {}
    /**
     * filterValues builds a separate map, so removing from currentAds while iterating it does not
     * modify the collection being walked.
     */
    override fun onActivityDestroyed(activity: Activity) {
        currentAds.filterValues { it.first === activity }.forEach { (key, entry) ->
            currentAds.remove(key)
            entry.second.destroy()
            // Keys end in NotLoaded without an error code, and any pending retry for them skips
            // loadAd because its identity check now fails.
            placementStates[key]?.let { setState(key, InterstitialState.NotLoaded(it.metaPlacement)) }
        }
    }
}
