/*
 * Implements PatchDownloader by packing bundled assets instead of downloading anything.
 * downloadPatch waits one second, then zips every asset listed in the debug-configured folder into
 * the target file, naming each entry by its asset name. isEnabled is delegated to the injected
 * DownloadCondition, and fetchPatchUrl is not supported.
 */
package app.garnelin

import android.content.res.AssetManager
import androidx.annotation.WorkerThread
import debug.DebugSettings
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONObject
import utils.StreamUtils

internal class GarneLinDownloader(
    private val debugManager: DebugSettings,
    private val assetManager: AssetManager,
    private val addOn: DownloadCondition
): PatchDownloader {
    override fun isEnabled() = addOn.isEnabled()
    
    override fun fetchPatchUrl(url: String, headers: Map<String, String>): String? {
        // error() throws IllegalStateException carrying the url, so callers must not ask this
        // downloader to resolve a URL.
        error("Not supported. Url: $url")
    }
    @WorkerThread
    override fun downloadPatch(url: String, headers: Map<String, String>, jsonObject: JSONObject, file: File): Boolean {
        try {
            // Waits one second before packing; if interrupted, the interrupt flag is restored and
            // the download reports failure.
            Thread.sleep(1000)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            return false
        }
        // Throws IllegalStateException when no assets folder is configured in the debug params.
        val patchDir = checkNotNull(debugManager.debugParams.assetsDynamicConfigurationFolderName) {
            "Should not use this manager, assetsPatchName is null"
        }
        // If the target file cannot be opened, the method returns false without writing anything.
        val outputStream = try {
            FileOutputStream(file)
        } catch (e: IOException) {
            StreamUtils.closeQuietly(null)
            return false
        }
        try {
            // Packs every asset of the patch folder into a zip archive written to the output file
            val zipOutputStream = ZipOutputStream(BufferedOutputStream(outputStream))
            // A null listing is treated as empty, which yields a zip archive with no entries.
            val files = assetManager.list(patchDir) ?: emptyArray()
            for (assetName in files) {
                assetManager.open("$patchDir/$assetName").use { inputStream ->
                zipOutputStream.putNextEntry(ZipEntry(assetName))
                // The asset is copied in 4 KiB chunks until read returns -1 at end of stream.
                val buffer = ByteArray(4 * 1024)
                var count: Int
                while (inputStream.read(buffer).also { count = it } != -1) {
                    zipOutputStream.write(buffer, 0, count)
                }
                zipOutputStream.flush()
                }
            }
            // Closing the zip stream finishes the archive; only after that is true returned.
            zipOutputStream.close()
        } catch (e: IOException) {
            // Any I/O failure returns false and leaves the partly written file in place.
            return false
        } finally {
            // The file stream is closed on every path, including after the zip stream has already
            // closed it.
            StreamUtils.closeQuietly(outputStream)
        }
        return true
    }
    interface DownloadCondition {
        fun isEnabled(): Boolean
    }
}
