/*
 * Builds the patch downloader as a CompositePatchDownloader that combines a network downloader
 * with a GarneLinDownloader packing local assets. Both are given the same connectivity check, and
 * the network one shares a single HTTP client. Each getDownloader call creates new downloader
 * instances.
 */
package app.garnelin

import android.content.Context
import android.net.ConnectivityManager
import app.sdk2.SolleVikSdk
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import patchnetwork.PatchRequestBuilder

class PatchManagerFactory {
    private val context = SolleVikSdk.context
    /**
     * Looked up once, when the factory is constructed, from the SDK context.
     */
    private val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * The client is built lazily on first use, from the SDK's shared client with a 15-second
     * connect timeout, and then reused.
     */
    private val okHttpClient = lazy { SolleVikSdk.httpClient.withConnectTimeout() }
    fun getDownloader(): PatchDownloader {
        return createPrimaryDownloader()
    }
    private fun createPrimaryDownloader(): PatchDownloader {
        val debugManager = SolleVikSdk.debugSettings
        return CompositePatchDownloader(debugManager, createFallbackDownloader(), createAssetDownloader())
    }
    private fun createAssetDownloader(): PatchDownloader {
        val debugManager = SolleVikSdk.debugSettings
        return GarneLinDownloader(debugManager, context.assets, object : GarneLinDownloader.DownloadCondition {
            override fun isEnabled() = isConnected()
        })
    }
    private fun createFallbackDownloader(): PatchDownloader {
        return NetworkPatchDownloader(httpClient, PatchRequestBuilder()) { isConnected() }
    }
    private val httpClient: OkHttpClient
        get() = okHttpClient.value
    private fun isConnected(): Boolean {
        val activeNetwork = connectivityManager.activeNetworkInfo
        // With no active network the device counts as disconnected; a network that is still
        // connecting counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }
    private fun OkHttpClient.withConnectTimeout() =
        newBuilder().connectTimeout(15, TimeUnit.SECONDS).build()
}
