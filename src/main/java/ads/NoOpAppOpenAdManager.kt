/*
 * Implements the app open controller with no behaviour. The listener methods and the readiness
 * check only write an info log, and readiness is always false. Load and show instead throw
 * IllegalStateException through error().
 */
package ads

import android.util.Log
import app.ads.appopen.AppOpenAdEvent
import app.ads.appopen.AppOpenAdListener

internal class NoOpAppOpenAdManager : AppOpenAdController {

    override fun notifyEvent(event: AppOpenAdEvent) {
        Log.i("AdsKitAppOpenAd", "notifyListener not implemented")
    }

    override fun removeListener(listener: AppOpenAdListener) {
        Log.i("AdsKitAppOpenAd", "removeListener not implemented")
    }

    override fun addListener(listener: AppOpenAdListener) {
        Log.i("AdsKitAppOpenAd", "setListener not implemented")
    }

    override fun isAppOpenAdReady(placement: String): Boolean {
        Log.i("AdsKitAppOpenAd", "isAppOpenAdReady not implemented")
        return false
    }

    override fun loadAppOpenAd(placement: String) {
        // Unlike the other methods, calling this throws rather than logging.
        error("loadAppOpenAd not implemented because no App open Ad config")
    }

    override fun showAppOpenAd(placement: String) {
        error("showAppOpenAd not implemented because no App open Ad config")
    }

}
