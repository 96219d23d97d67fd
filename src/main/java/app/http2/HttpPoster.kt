/*
 * Contract for POSTing a JSON array body; failures surface as RequestException.
 */
package app.http2

import androidx.annotation.WorkerThread
import org.json.JSONArray

internal interface HttpPoster {

    @WorkerThread
    @Throws(RequestException::class)
    fun post(url: String, headers: Map<String, String>, body: JSONArray)
}
