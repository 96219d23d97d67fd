package app.analytics.appsflyer

/**
 * Tracker that PelnoVikManager keeps for the AppsFlyer side of its events.
 */
internal interface EventTracker
