/*
 * Returns the device's Google advertising ID as the install source, or null when Play Services
 * cannot provide it.
 */
package app.advertising

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import app.pelnovik.InstallSourceProvider
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

class GoogleAdIdProvider : InstallSourceProvider {

    @SuppressLint("LongLogTag")
    override fun getInstallSource(context: Context): String? {
        // Stays null when one of the three caught exceptions is thrown, so callers get null
        // instead of an exception. Any other exception from the lookup is not caught here and
        // propagates.
        var adId: String? = null
        try {
            adId = AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } catch (e: IOException) {
            Log.e("GoogleEventLoggerDelegate", "Retrieve GAID failed", e)
        } catch (e: GooglePlayServicesNotAvailableException) {
            Log.e("GoogleEventLoggerDelegate", "Retrieve GAID failed", e)
        } catch (e: GooglePlayServicesRepairableException) {
            Log.e("GoogleEventLoggerDelegate", "Retrieve GAID failed", e)
        }
        return adId
    }

    companion object

}
