/*
 * Registers a fixed apps_flyer_id KeyValueParam on the event pipeline and hands back a
 * NoOpEventTracker, so no AppsFlyer attribution is set up.
 */
package app.analytics.appsflyer

import android.content.SharedPreferences
import app.analytics.KeyValueParam
import app.pelnovik.EventConfig
import app.pelnovik.EventPipeline

internal object EventTrackerFactory {
    fun create(
        eventConfig: EventConfig,
        eventSender: EventPipeline,
        sharedPreferences: SharedPreferences,
        pelnoVikInitTimestamp: Long
    ): EventTracker {
        eventSender.addInterceptor(KeyValueParam("apps_flyer_id", ""))
        return NoOpEventTracker()
    }
}
