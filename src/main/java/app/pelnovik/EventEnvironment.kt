/*
 * Supplies the event sender with runtime facts about the device and app: clocks, connectivity,
 * installation id, store and service labels, screen density and app version. Each property is
 * computed again on every read from the owning manager's eventConfig. Only the network monitor is
 * created once, when this object is constructed.
 */
package app.pelnovik

import ai.mwm.spark.R
import analytics.transport.NetworkMonitor
import android.os.SystemClock
import app.events.sender.EventAddOn
import mobileservice.MobileServices
import store.StoreDistribution

internal class EventEnvironment(private val pelnoVik: PelnoVikManager) : EventAddOn {

    private val connectivityChecker: NetworkMonitor =
        NetworkMonitor(pelnoVik.eventConfig.appContext)

    override val installationId: String get() = pelnoVik.eventConfig.deviceId

    override val elapsedRealtimeMillis: Long get() = SystemClock.elapsedRealtime()

    override val isOnline: Boolean get() = connectivityChecker.isNetworkConnected()

    override val timestampMillis: Long get() = System.currentTimeMillis()

    /**
     * Builds a fresh map on each read. A store other than GOOGLE or HUAWEI throws, while any
     * mobile service other than GMS is reported as "huawei".
     */
    override val configs: Map<String, String> get() {
        val result = mutableMapOf<String, String>()
        result["store_distribution"] = when (pelnoVik.eventConfig.storeInfo) {
            StoreDistribution.GOOGLE -> "google"
            StoreDistribution.HUAWEI -> "huawei"
            else -> throw IllegalStateException("Unexpected value: ${pelnoVik.eventConfig.storeInfo}")
        }
        result["mobile_services"] = when (pelnoVik.eventConfig.platform) {
            MobileServices.GMS -> "google"
            else -> "huawei"
        }
        return result
    }

    override val screenDensity: String get() =
        pelnoVik.eventConfig.appContext.resources.getString(R.string.screen_density)

    override val emittingAppVersion: String get() = pelnoVik.eventConfig.appId
}
