/*
 * Maps caller placements to ad unit ids through the config's placements map, and forwards ready,
 * load and show calls to the wrapper. Callbacks from the wrapper go the other way: they are mapped
 * back to a placement, wrapped in an AppOpenAdBasicEvent with a numeric code, and sent to every
 * registered listener. The wrapper listener is registered in init, so events reach this manager
 * from construction on. A null config or an unknown placement only logs an error: ready returns
 * false, and load and show do nothing.
 */
package ads

import android.util.Log
import app.ads.appopen.AppOpenAdBasicEvent
import app.ads.appopen.AppOpenAdEvent
import app.ads.appopen.AppOpenAdListener
import app.ads.appopen.AppOpenAdConfig
import com.ralvalor.sdk.adskit.AdsKitWrapper

internal class AppOpenAdManager(
    private val appOpenAdConfig: AppOpenAdConfig?,
    private val adManagerWrapper: AdsKitWrapper.AppOpenAdManagerWrapper,
) : AppOpenAdController {

    private val retryCount = 0

    private val listeners = mutableListOf<AppOpenAdListener>()

    init {
        // Registered once per manager. Each wrapper callback passes its string through
        // placementForAdUnit before notifying listeners.
        adManagerWrapper.addListener(object : AdsKitWrapper.AppOpenAdManagerWrapper.Listener {
            override fun onAppOpenAdDismissed(metaPlacement: String) {
                notifyEvent(AppOpenAdBasicEvent(1003, placementForAdUnit(metaPlacement)))
            }

            override fun onAppOpenAdFailed(failureMessage: String, adUnitId: String) {
                val metaPlacement = placementForAdUnit(adUnitId)
                // The exception is thrown inside the wrapper's own callback loop. It therefore
                // ends that loop and propagates to whatever dispatched the wrapper event.
                if (metaPlacement.isNullOrEmpty()) {
                    throw IllegalStateException("No metaPlacement found for adUnitId : $adUnitId. This means we can't stop a started timeout timer")
                }
                notifyEvent(AppOpenAdBasicEvent(2002, metaPlacement))
            }

            override fun onAppOpenAdLoaded(metaPlacement: String) {
                notifyEvent(AppOpenAdBasicEvent(1002, placementForAdUnit(metaPlacement)))
            }

            override fun onAppOpenAdShown(metaPlacement: String) {
                notifyEvent(AppOpenAdBasicEvent(1001, placementForAdUnit(metaPlacement)))
            }
        })
    }

    /**
     * The meta placement of an ad unit of the config; without one, logs and returns an empty
     * string, so a load failure reaching this class throws above.
     */
    private fun placementForAdUnit(adUnitId: String): String {
        // Reverse lookup that returns the first entry whose value equals the argument. With
        // placements {"launch" -> "u1"}, the argument "u1" gives "launch". When two placements
        // share an ad unit, map iteration order decides which one is returned.
        appOpenAdConfig?.placements?.entries?.firstOrNull { it.value == adUnitId }?.let { return it.key }
        Log.e("AppOpenOpenAdManager", "Please init AdsKit with an AppOpenAdConfig")
        return ""
    }

    override fun notifyEvent(event: AppOpenAdEvent) {
        // Iterates the live list, so adding or removing a listener from inside onAppOpenAdEvent
        // would throw ConcurrentModificationException.
        listeners.forEach { it.onAppOpenAdEvent(event) }
    }

    override fun removeListener(listener: AppOpenAdListener) {
        listeners.remove(listener)
    }

    override fun addListener(listener: AppOpenAdListener) {
        // contains uses equals, so a listener added twice is still notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Not ready, after logging that AdsKit needs an AppOpenAdConfig, when the config does not
     * hold the placement.
     */
    override fun isAppOpenAdReady(placement: String): Boolean {
        val adUnitId = appOpenAdConfig?.placements?.get(placement)
        if (adUnitId != null) {
            return adManagerWrapper.isAppOpenAdReady(adUnitId)
        }
        Log.e(
            "AppOpenOpenAdManager",
            "Please init AdsKit with an AppOpenAdConfig",
        )
        return false
    }

    override fun loadAppOpenAd(placement: String) {
        // The wrapper only ever receives ad unit ids, never placement names.
        val adUnitId = appOpenAdConfig?.placements?.get(placement)
        if (adUnitId != null) {
            adManagerWrapper.loadAppOpenAd(adUnitId)
            return
        }
        Log.e(
            "AppOpenOpenAdManager",
            "Please init AdsKit with an AppOpenAdConfig",
        )
    }

    override fun showAppOpenAd(placement: String) {
        val adUnitId = appOpenAdConfig?.placements?.get(placement)
        if (adUnitId != null) {
            // Success or failure comes back later through the wrapper listener registered in init.
            // An unknown placement emits no event at all.
            adManagerWrapper.showAppOpenAd(adUnitId)
            return
        }
        Log.e(
            "AppOpenOpenAdManager",
            "Please init AdsKit with an AppOpenAdConfig",
        )
    }
}
