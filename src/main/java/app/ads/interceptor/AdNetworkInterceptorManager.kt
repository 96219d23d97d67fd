package app.ads.interceptor

/**
 * Runs the header-bidding step before a MAX ad loads; the ad loads when the callback is told.
 */
interface AdNetworkInterceptorManager {
    fun intercept(ad: Any, adInterceptCallback: AdInterceptCallback)

    interface AdInterceptCallback {
        fun onFinish()
    }
}
