/*
 * Blocking contract for posting a JSON array body, reporting failures as NetworkException.
 */
package network.http

import androidx.annotation.WorkerThread
import org.json.JSONArray

internal interface JsonPoster {

    @WorkerThread
    @Throws(NetworkException::class)
    fun post(url: String, headers: Map<String, String>, body: JSONArray)
}
