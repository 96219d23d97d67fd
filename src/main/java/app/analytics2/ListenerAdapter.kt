/*
 * Presents an AnalyticsEventLogger to ListenerRegistry as a Listener.
 */
package app.analytics2

import app.pelnovik.ListenerRegistry

internal class ListenerAdapter(
    private val analyticsEventLogger: AnalyticsEventLogger
) : ListenerRegistry.Listener
