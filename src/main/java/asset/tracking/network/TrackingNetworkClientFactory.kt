/*
 * Creates a new tracking client on each call, reusing the SDK-wide OkHttpClient.
 */
package asset.tracking.network

import app.sdk2.SolleVikSdk

internal class TrackingNetworkClientFactory {
    fun create(): TrackingNetworkClient {
        val sharedHttpClient = SolleVikSdk.httpClient
        return HttpTrackingNetworkClient(sharedHttpClient)
    }
}
