package app.garnelin

import androidx.annotation.WorkerThread
import java.io.File
import java.io.IOException
import okhttp3.OkHttpClient
import org.json.JSONObject
import patchnetwork.PatchRequestBuilder

/**
 * Downloads the configuration zip from the server: the manifest is POSTed and a successful
 * answer's body is written to the file. A failed request or an error status writes nothing and
 * returns false.
 */
internal class NetworkPatchDownloader(
    private val httpClient: OkHttpClient,
    private val requestBuilder: PatchRequestBuilder,
    private val condition: () -> Boolean
) : PatchDownloader {

    override fun isEnabled(): Boolean = condition()

    @WorkerThread
    override fun downloadPatch(url: String, headers: Map<String, String>, jsonObject: JSONObject, file: File): Boolean {
        return try {
            httpClient.newCall(requestBuilder.build(url, headers, jsonObject)).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) return false
                val tmp = File(file.parentFile, file.name + ".part")
                tmp.outputStream().use { body.byteStream().copyTo(it) }
                tmp.renameTo(file)
            }
        } catch (e: IOException) {
            false
        }
    }

    @WorkerThread
    override fun fetchPatchUrl(url: String, headers: Map<String, String>): String? {
        return try {
            httpClient.newCall(requestBuilder.buildGet(url, headers)).execute().use { response ->
                if (response.isSuccessful) response.body?.string() else null
            }
        } catch (e: IOException) {
            null
        }
    }
}
