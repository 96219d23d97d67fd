/*
 * Fetches the AppsFlyer UID once at construction and attaches it as an apps_flyer_id string to
 * every event configured through the given EventPipeline. The constructor initializes
 * AppsFlyerAttribution first, reads the UID, then registers the interceptor.
 */
package app.analytics.appsflyer

import android.app.Application
import android.content.SharedPreferences
import app.attribution.AppsFlyerAttribution
import app.pelnovik.Event
import app.pelnovik.EventInterceptor
import app.pelnovik.EventPipeline

internal class AppsFlyerIdReporter(
    application: Application,
    installationId: String,
    private val eventSender: EventPipeline,
    sharedPreferences: SharedPreferences,
    pelnoVikInitTimestamp: Long,
) {

    private val appsFlyerUid: String

    init {
        val appsFlyerAttribution = AppsFlyerAttribution.initialize(
            application,
            installationId,
            eventSender,
            sharedPreferences,
            pelnoVikInitTimestamp
        )
        // A null UID aborts construction with IllegalStateException, so no interceptor is ever
        // registered without an ID.
        this.appsFlyerUid = appsFlyerAttribution.getAppsFlyerUID(application) ?: throw IllegalStateException("Pelnovik needs a non null AppsFlyer UID")

        registerAttribute()
    }

    private fun registerAttribute() {
        eventSender.addInterceptor(object : EventInterceptor {
            override fun configure(builder: Event.EventBuilder) {
                builder.putString("apps_flyer_id", appsFlyerUid)
            }
        })
    }
}
