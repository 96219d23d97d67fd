/*
 * Loads and shows AppLovin MAX rewarded ads and reports load, start and reward events to the
 * wrapper listener. Loading needs a resumed activity, which an ActivityTracker registered with the
 * application at construction keeps up to date. A successful load stores the ad under its meta
 * placement, and showing removes it again, so each stored ad is shown once. Failed loads are
 * retried on a delayed handler with exponential backoff counted per ad unit. Revenue from shown
 * ads goes to both the impression-data notifier and the performance tracker.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.ads.interceptor.AdNetworkInterceptorManager
import app.ads.origin.AdOriginMapper
import app.ads.tracking.AdEventListener
import app.impression.ImpressionDataNotifier
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

internal class MaxRewardedVideoManager(
    private val adsPerformanceTrackingManager: AdEventListener,
    application: Application,
    private val ilrdManager: ImpressionDataNotifier,
    private val adNetworkInterceptorManager: AdNetworkInterceptorManager,
) : AdsKitWrapper.RewardedVideoManagerWrapper {

    /**
     * Null until setListener is called; until then the safe calls drop every event.
     */
    private var listener: AdsKitWrapper.RewardedVideoManagerWrapper.Listener? = null

    /**
     * Loaded, not yet shown ads keyed by meta placement; a later successful load for the same meta
     * placement replaces the entry.
     */
    private val rewardedAdContainers: MutableMap<String, RewardedAdContainer> = HashMap()
    /**
     * Counts consecutive load failures per ad unit and sets the backoff delay; it is reset to 0 on
     * success or when the cap is reached.
     */
    private val retryCounts: MutableMap<String, Long> = HashMap()

    /**
     * Weak, so a paused or finished activity is not kept alive; it holds the last resumed activity
     * or nothing.
     */
    private var foregroundActivity = WeakReference<Activity?>(null)

    override fun setListener(listener: AdsKitWrapper.RewardedVideoManagerWrapper.Listener) {
        this.listener = listener
    }

    override fun onActivityCreated(activity: Activity) {
        // Do nothing
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Do nothing
    }

    /**
     * Matches the mediation placement rather than the meta-placement key, so it scans every stored
     * container.
     */
    override fun hasRewardedVideo(placement: String): Boolean {
        val rewardedAdContainerItems = rewardedAdContainers.values

        if (rewardedAdContainerItems.isEmpty()) {
            return false
        }

        for (rewardedAdContainer in rewardedAdContainerItems) {
            if (rewardedAdContainer.placement == placement) {
                return true
            }
        }

        return false
    }

    private data class RewardedAdContainer(
        val placement: String,
        val metaPlacement: String,
        val rewardedAd: MaxRewardedAd,
    )

    /**
     * Returning true only means the request was handed off; the load result arrives later through
     * the listener. Without a resumed activity it reports -5601 and returns false.
     */
    override fun loadRewardedVideo(placement: String, metaPlacement: String): Boolean {
        val foregroundActivity = this.foregroundActivity.get()
        if (foregroundActivity == null) {
            logError("The foreground activity is null - cannot load")
            // Error code reported when no activity is in the foreground
            listener?.onRewardedVideoLoadFailure(
                placement,
                -5601
            )
            return false
        }

        val rewardedAd = MaxRewardedAd.getInstance(placement, foregroundActivity)

        rewardedAd.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                retryCounts[placement] = 0
                // Keyed by meta placement, which is what showRewardedVideo looks up.
                rewardedAdContainers[metaPlacement] =
                    RewardedAdContainer(placement, metaPlacement, rewardedAd)
                listener?.onRewardedVideoLoadSuccess(placement)
                adsPerformanceTrackingManager.onAdLoaded(
                    AdEventListener.AdType.REWARDED,
                    placement,
                    ad
                )
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                logError("onAdFailedToLoad. error: ${error.code} ${error.message}")
                logError("onAdFailedToLoad. mediated error: ${error.mediatedNetworkErrorCode} ${error.mediatedNetworkErrorMessage}")
                logError("onAdFailedToLoad. waterfall: ${error.waterfall}")

                rewardedAdContainers.remove(metaPlacement)
                listener?.onRewardedVideoLoadFailure(placement, error.code)
                adsPerformanceTrackingManager.onAdLoadFailed(
                    AdEventListener.AdType.REWARDED,
                    adUnitId,
                    error
                )

                // Example: the first failure gives count 1 and a 2 s delay, the third 8 s, the
                // sixth and later 64 s; on the 15th consecutive failure the count goes back to 0
                // and no retry is posted.
                var retryCount: Long = 1
                if (retryCounts.containsKey(adUnitId)) {
                    retryCount += retryCounts.getValue(adUnitId)
                }

                if (retryCount >= 15) {
                    retryCounts[adUnitId] = 0
                    return
                }

                retryCounts[adUnitId] = retryCount

                // Exponential backoff, capped at 2^6 seconds
                val delay = TimeUnit.SECONDS.toMillis(
                    2.0.pow(
                        min(6L, retryCount).toDouble()
                    ).toLong()
                )

                // Looper.myLooper() must be non-null, so this callback has to arrive on a looper
                // thread; the retry is posted back to that same looper.
                @Suppress("ObjectLiteralToLambda")
                Handler(Looper.myLooper()!!)
                    .postDelayed(object : Runnable {
                        override fun run() {
                            reloadAd(rewardedAd)
                        }
                    }, delay)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                adsPerformanceTrackingManager.onAdImpression(
                    AdEventListener.AdType.REWARDED,
                    placement,
                    ad
                )
            }

            private fun reloadAd(ad: MaxRewardedAd) {
                ad.loadAd()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                logError("onAdFailedToShowFullScreenContent. $error")
            }

            override fun onAdClicked(ad: MaxAd) {}

            override fun onAdHidden(ad: MaxAd) {}

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                listener?.onRewardedVideoCompleted(setOf(placement))
            }
        })

        /**
         * No direct loadAd call is made here; the first load starts when the interceptor calls
         * RewardedAdReloader.onFinish.
         */
        adNetworkInterceptorManager.intercept(
            rewardedAd,
            RewardedAdReloader(rewardedAd)
        )

        return true
    }

    override fun showRewardedVideo(
        placement: String,
        metaPlacement: String,
        origin: String?,
    ): Boolean {
        // Returns false if nothing is stored or the stored ad is not ready; an ad that is not
        // ready stays stored for a later attempt.
        if (!rewardedAdContainers.containsKey(metaPlacement)) {
            logError("showRewardedVideo. Fail because no rewardedAdContainer")
            return false
        }

        val rewardedAd = rewardedAdContainers.getValue(metaPlacement).rewardedAd
        if (!rewardedAd.isReady) {
            logError("showRewardedVideo. Fail because reward ad not ready")
            return false
        }

        // The entry is removed before showing so the same ad cannot be shown twice; a new
        // successful load is needed to store another.
        rewardedAdContainers.remove(metaPlacement)
        rewardedAd.setRevenueListener { ad ->
            onRewardedAdRevenuePaid(rewardedAd, ad)
        }
        rewardedAd.showAd(placement, origin?.let {
            AdOriginMapper.mapOrigin(it)
        })
        listener?.onRewardedVideoStarted(placement)
        return true
    }

    /**
     * Builds one impression record from the paid ad and sends that same record to both the
     * impression-data notifier and the performance tracker.
     */
    private fun onRewardedAdRevenuePaid(rewardedAd: MaxRewardedAd, ad: MaxAd) {
        val ilrdEventImpressionData = ILRDEventImpressionDataMediationMax(
            ILRDEventImpressionData.AdType.REWARDED,
            ad.revenuePrecision,
            ad.revenue,
            ad.adUnitId,
            ad.format.label,
            ad.networkName
        )
        ilrdManager.notifyImpressionData(ilrdEventImpressionData)
        adsPerformanceTrackingManager.onAdPaid(
            AdEventListener.AdType.REWARDED,
            rewardedAd.adUnitId,
            ad,
            ilrdEventImpressionData
        )
    }

    /**
     * Uses only resume and pause to track the foreground activity that loadRewardedVideo needs.
     */
    private inner class ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            // Do nothing
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Do nothing
        }

        override fun onActivityPaused(activity: Activity) {
            // Clears only when the paused activity is the stored one, so a pause that arrives
            // after another activity has resumed keeps the newer reference.
            if (foregroundActivity.get() == activity) {
                foregroundActivity = WeakReference(null)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            foregroundActivity = WeakReference(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // Do nothing
        }

        override fun onActivityStarted(activity: Activity) {
            // Do nothing
        }

        override fun onActivityStopped(activity: Activity) {
            // Do nothing
        }
    }

    /**
     * Registered at construction, so an activity resumed earlier is not seen, and loads fail until
     * some activity resumes.
     */
    init {
        application.registerActivityLifecycleCallbacks(ActivityTracker())
    }

    companion object {
        private fun logError(message: String) {
            Log.e("AdsKit", "RewardVideo. $message")
        }
    }
}
