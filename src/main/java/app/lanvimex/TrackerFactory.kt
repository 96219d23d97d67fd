/*
 * Builds an EventSender by wiring the tracker to the SDK singleton's app token, service URLs and
 * scheduler, plus a new network client and a named task runner.
 */
package app.lanvimex

import app.sdk2.SolleVikSdk
import asset.tracking.network.TrackingNetworkClientFactory

class TrackerFactory {

    fun createTracker(): EventSender {
        with(SolleVikSdk) {
            return DistantAssetPerformanceTracker(
                appConfig.appToken,
                serviceUrls,
                TrackingNetworkClientFactory().create(),
                scheduler,
                taskRunnerFactory.create("distant_asset_performance_tracking_sender"),
        )}
    }
}
