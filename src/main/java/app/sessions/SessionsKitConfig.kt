package app.sessions

import app.config2.AppConfig

/**
 * Heartbeat settings: a beat every frequencyMillis while an activity is started, and the session
 * dies deathDelayMillis after the last one stops.
 */
internal class SessionsKitConfig(
    val appConfig: AppConfig,
    val frequencyMillis: Long,
    val deathDelayMillis: Long,
)
