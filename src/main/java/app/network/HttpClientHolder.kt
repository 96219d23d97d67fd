/*
 * Holds one OkHttpClient, created when the object is first accessed, for shared use.
 */
package app.network

import okhttp3.OkHttpClient

object HttpClientHolder {
    val client: OkHttpClient = OkHttpClient()
}
