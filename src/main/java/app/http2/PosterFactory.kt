package app.http2

import app.sdk2.SolleVikSdk

/**
 * Creates the default [HttpPoster] implementation.
 */
internal class PosterFactory {

    /**
     * Each call builds a new poster that wraps SolleVikSdk.analyticsStore as its shared
     * client.
     */
    fun create(): HttpPoster = OkHttpPoster(sharedHttpClient = SolleVikSdk.analyticsStore)
}
