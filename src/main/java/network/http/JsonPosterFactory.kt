/*
 * Supplies the OkHttp-backed JsonPoster; each create call returns a new instance.
 */
package network.http

internal class JsonPosterFactory {

    fun create(): JsonPoster {
        return OkHttpJsonPoster()
    }
}
