package analytics.transport

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/**
 * This class is used to monitor if the network is available.
 */
internal class NetworkMonitor(private val context: Context) {

    private val connectivityManager = obtainConnectivityManager()

    /**
     * Stays false until the first onAvailable, and until then the system's active network is
     * queried instead.
     */
    @Volatile
    private var callbackReceived = false
    @Volatile
    private var callbackConnected = false

    private inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            callbackConnected = true
            callbackReceived = true
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // callbackReceived stays set, so from here on only the callback state decides the
            // result.
            callbackConnected = false
        }
    }

    /**
     * Only networks offering internet capability are reported to the callback.
     */
    init {
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            ConnectivityCallback()
        )
    }

    private fun obtainConnectivityManager(): ConnectivityManager {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Checks if the network is connected or not.
     * Check is done in two steps:
     * 1. If the network callback has been called, the connection state it reported is returned.
     * 2. If the network callback has not been called yet, the active network info is checked.
     *
     * @return boolean which represents if the network is available or not.
     */
    fun isNetworkConnected(): Boolean {
        if (!callbackReceived) {
            val activeNetwork = connectivityManager.activeNetworkInfo
            // A network that is still connecting also counts as connected.
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting
        }
        return callbackConnected
    }
}
