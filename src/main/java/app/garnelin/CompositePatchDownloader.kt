package app.garnelin

import debug.DebugSettings
import java.io.File
import org.json.JSONObject

/**
 * Takes the configuration from the app's assets when the debug params name an assets folder,
 * else from the server.
 */
internal class CompositePatchDownloader(
    private val debugManager: DebugSettings,
    private val networkDownloader: PatchDownloader,
    private val assetDownloader: PatchDownloader
) : PatchDownloader {

    private val current: PatchDownloader
        get() = if (debugManager.debugParams.assetsDynamicConfigurationFolderName != null) assetDownloader else networkDownloader

    override fun downloadPatch(url: String, headers: Map<String, String>, jsonObject: JSONObject, file: File): Boolean =
        current.downloadPatch(url, headers, jsonObject, file)

    override fun fetchPatchUrl(url: String, headers: Map<String, String>): String? = current.fetchPatchUrl(url, headers)

    override fun isEnabled(): Boolean = current.isEnabled()
}
