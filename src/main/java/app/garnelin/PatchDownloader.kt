/*
 * Contract for patch sources: downloadPatch writes a patch into a file and reports success,
 * fetchPatchUrl resolves a URL, and isEnabled gates use.
 */
package app.garnelin

import androidx.annotation.WorkerThread
import java.io.File
import org.json.JSONObject

interface PatchDownloader {
    @WorkerThread
    fun downloadPatch(url: String, headers: Map<String, String>, jsonObject: JSONObject, file: File): Boolean
    @WorkerThread
    fun fetchPatchUrl(url: String, headers: Map<String, String>): String?
    fun isEnabled(): Boolean
}
