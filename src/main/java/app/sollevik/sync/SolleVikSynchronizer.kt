/*
 * Collects an app manifest and request headers, then passes them to the patch downloader, which
 * fetches the synchronization result into a given zip file. synchronize reads the manifest from
 * ManifestProvider, converts it to JSON and logs it. It then builds headers from the token, the
 * app version, the store type, the device model and the SDK version. It hands the URL, the
 * headers, the manifest and the target file to downloadPatch. The class keeps no mutable state, so
 * each call reads every provider again.
 */
package app.sollevik.sync

import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import app.garnelin.PatchDownloader
import app.config4.StoreProvider
import app.config4.StoreProvider.StoreType
import app.sollevik.config.ServiceUrls
import app.manifest.AppManifest
import app.manifest.ManifestProvider
import version.SdkVersionManager
import app.token.ApplicationTokenManager
import app.version.ApplicationVersionManager
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Synchronization logic
 */
class SolleVikSynchronizer(private val urlProvider: ServiceUrls,
                                private val applicationTokenManager: ApplicationTokenManager,
                                private val applicationVersionManager: ApplicationVersionManager,
                                private val mobileServicesDelegate: StoreProvider,
                                private val appManifestManager: ManifestProvider,
                                private val networkManager: PatchDownloader,
                                private val sdkVersionManager: SdkVersionManager) : SyncZipListener {

    companion object SyncHelpers {

        /**
         * Array order follows the set's iteration order. An empty set gives an empty array.
         */
        private fun setToJsonArray(set: Set<String>): JSONArray {
            val jsonArray = JSONArray()
            for (item in set) {
                jsonArray.put(item)
            }
            return jsonArray
        }

        private fun mapToJsonObject(map: Map<String, List<String>>): JSONObject {
            return JSONObject(map)
        }

        @VisibleForTesting
        fun sanitizeDeviceName(buildModelInput: String?): String {

            if (buildModelInput == null) {
                return "no_android_device_name_because_null_build_dot_model"
            }

            // Replace the superscript two with a plain digit two.
            val withoutFunnySuperscript = buildModelInput.replace("²", "2")

            // Keep only printable ASCII characters and tabs.
            val sb = StringBuilder()
            for (c in withoutFunnySuperscript) {

                // Drops control codes below 32 except tab. For example, newline (10) is removed
                // and tab (9) is kept.
                if (c.code <= 31 && '\t' != c) { // 32 is "space" and up seems acceptable
                    continue
                }

                // Drops DEL (127) and every non-ASCII character, such as é (233). Without the
                // earlier replace, ² (178) would be dropped as well.
                if (c.code >= 127) {
                    continue
                }

                sb.append(c)
            }

            return sb.toString()
        }
    }

    /**
     * Header values are read from the managers on every call. The HashMap does not keep insertion
     * order.
     */
    private fun buildHeaders() : Map<String, String> {
        val headers = HashMap<String, String>()

        headers["X-App-Token"] = applicationTokenManager.token
        headers["X-App-Version"] = applicationVersionManager.version

        // This when is used as an expression, so it must cover every StoreType constant. Adding a
        // constant without a branch here will not compile.
        val deviceType = when(mobileServicesDelegate.getStoreType()) {
            StoreType.HMS -> "hms"
            StoreType.OTHER -> "android"
        }
        headers["X-Device-Type"] = deviceType

        // The family is "android" for both store types. Only X-Device-Type tells them apart.
        val deviceFamily = "android"
        headers["X-Device-Family"] = deviceFamily

        // Build.MODEL is passed through sanitizeDeviceName so the header value holds only
        // printable ASCII and tabs.
        val deviceName = sanitizeDeviceName(android.os.Build.MODEL)
        headers["X-Device-Name"] = deviceName

        headers["X-Sdk-Version"] = sdkVersionManager.getSdkVersionName()

        return headers
    }

    private fun logManifest(appManifestD: JSONObject) {

        Log.d("DS Synchronization", "------------------------------------")
        Log.d("DS Synchronization", "------------------------------------")
        Log.d("DS Synchronization", "DYNAMIC SCREEN SYNCHRONIZATION START")
        Log.d("DS Synchronization", "Here is the App Manifest:")

        val indentSpaces = 4
        val formattedJSON = appManifestD.toString(indentSpaces)
        Log.d("DS Synchronization", formattedJSON)

        Log.d("DS Synchronization", "------------------------------------")
        Log.d("DS Synchronization", "------------------------------------")

    }

    /**
     * Builds the manifest request body. For example, placementKeyToRequirements {"banner": {"a",
     * "b"}} becomes "placement_key_to_requirements": {"banner": ["a", "b"]}. Capabilities become
     * an array, and survey answers become an object of lists.
     */
    private fun buildManifestJson(manifest: AppManifest): JSONObject {

        val placementKeyToRequirementsD = JSONObject()
        manifest.placementKeyToRequirements.forEach { (key, value) ->
            val array = setToJsonArray(value)
            placementKeyToRequirementsD.put(key, array)
        }

        // With org.json, a put whose value is null removes that name, so a null manifest field is
        // left out of the body.
        return JSONObject().apply {
            put("app_version", manifest.appVersionName)
            put("ds_sdk_version", manifest.dsSdkVersion)
            put("installation_id", manifest.installationId)
            put("locale", manifest.qualifierLocale)
            put("qualifier_screen_size_category", manifest.qualifierScreenSizeCategory)
            put("placement_key_to_requirements", placementKeyToRequirementsD)
            put("capabilities", setToJsonArray(manifest.capabilities))
            put("survey_answers", mapToJsonObject(manifest.surveyAnswers))
        }

    }

    /**
     * The order is: read the URL, build and log the manifest, build the headers, then download.
     * What happens to zipFile is left to downloadPatch.
     */
    @WorkerThread
    override fun synchronize(zipFile: File) {

        val url = urlProvider.dynamicConfigurationUrl
        val manifestD = buildManifestJson(appManifestManager.getManifest())

        logManifest(manifestD)

        val headers = buildHeaders()

        networkManager.downloadPatch(url, headers, manifestD, zipFile)

    }

}
