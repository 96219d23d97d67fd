/*
 * Sets up the AppsFlyer SDK once per process and turns its attribution and deep-link callbacks
 * into named events sent through EventPipeline.setProperty. initialize builds a conversion
 * listener and a deep-link listener, configures the SDK and only then starts it; later calls
 * return the cached instance. Conversion success is reported once, guarded by a boolean flag in
 * the given SharedPreferences, while conversion failures are reported on every callback. Each
 * deep-link result becomes one of three events chosen by its status, and each carries the
 * milliseconds elapsed since the given launch timestamp.
 */
package app.attribution

import android.annotation.SuppressLint
import android.app.Application
import android.content.SharedPreferences
import app.pelnovik.EventPipeline
import app.pelnovik.ListenerRegistry
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import org.json.JSONException
import org.json.JSONObject

object AppsFlyerAttribution {
    /**
     * Holds the configured SDK instance; it stays null until the first initialize call.
     */
    private var appsFlyerLib: AppsFlyerLib? = null

    fun initialize(
        application: Application,
        installationId: String,
        eventSender: EventPipeline,
        sharedPreferences: SharedPreferences,
        pelnoVikInitTimestamp: Long
    ): AppsFlyerLib {
        // Repeat calls return the first instance, so arguments passed on those calls are ignored.
        appsFlyerLib?.let { return it }
        val devKey = getDevKey()
        val conversionListener = createConversionListener(eventSender, sharedPreferences)
        // The instance is cached before init and start run, so a nested call during setup would
        // return it rather than configure it twice.
        val appsFly = AppsFlyerLib.getInstance().apply { appsFlyerLib = this }
        appsFly.init(devKey, conversionListener, application)
        appsFly.subscribeForDeepLink(createDeepLinkListener(eventSender, pelnoVikInitTimestamp))
        appsFly.setDisableAdvertisingIdentifiers(ListenerRegistry.isEnabled())
        appsFly.setCustomerUserId(installationId)
        // Runs last so that the listeners, the ad-identifier setting and the customer user id are
        // in place when the SDK starts.
        appsFly.start(application)
        return appsFly
    }

    private fun elapsedSince(pelnoVikInitTimestamp: Long): Long {
        // Wall-clock difference, for example a launch stamp of 1000 read at 1250 gives 250.
        return System.currentTimeMillis() - pelnoVikInitTimestamp
    }

    private fun Map<String, Any>.formatPayload(): String {
        // Serializes the map and then stores that text as a string field, so {"a":1} becomes
        // {"appsflyer_raw_payload":"{\"a\":1}"}.
        val rawObject = JSONObject(this)
        val wrapper = JSONObject()
        return try {
            wrapper.put("appsflyer_raw_payload", rawObject.toString())
            wrapper.toString()
        } catch (e: JSONException) {
            "{\"appsflyer_raw_payload\" : \"\"}"
        }
    }

    private fun createConversionListener(
        eventSender: EventPipeline,
        sharedPreferences: SharedPreferences
    ): AppsFlyerConversionListener {
        return ConversionListener(sharedPreferences, eventSender)
    }

    private fun createDeepLinkListener(
        eventSender: EventPipeline,
        initTimestamp: Long
    ): DeepLinkListener {
        // Captures the launch timestamp and pipeline so each callback can be reported without
        // shared state.
        return DeepLinkListener { handleDeepLinkResult(initTimestamp, eventSender, it) }
    }

    private fun handleDeepLinkResult(
        initTimestamp: Long,
        eventSender: EventPipeline,
        deepLinkResult: DeepLinkResult
    ) {
        val eventName: String
        val jsonObject = JSONObject()
        val deepLinkResultStatus = deepLinkResult.status
        val elapsedMsSinceAppLaunch = elapsedSince(initTimestamp)
        jsonObject.put("elapsed_ms_since_app_launch", elapsedMsSinceAppLaunch)
        // Exhaustive over the three statuses, and each branch yields the event name sent below.
        eventName = when (deepLinkResultStatus) {
            DeepLinkResult.Status.FOUND -> {
                // The whole click event is kept as text next to the parsed fields added below.
                val clickEvent = deepLinkResult.deepLink.clickEvent.toString()
                jsonObject.put("appsflyer_raw_click_event", clickEvent)
                addDeepLinkFields(deepLinkResult.deepLink, jsonObject)
                "event_kit#appsflyer#deep_link_resolution_found"
            }
            DeepLinkResult.Status.NOT_FOUND -> "event_kit#appsflyer#deep_link_resolution_not_found"
            DeepLinkResult.Status.ERROR -> {
                jsonObject.put("error_message", deepLinkResult.error)
                "event_kit#appsflyer#deep_link_resolution_failed"
            }
        }
        // Sends exactly one event per deep-link callback, whatever the status.
        eventSender.setProperty(eventName, jsonObject.toString())
    }

    private fun addDeepLinkFields(deepLink: DeepLink, jsonObject: JSONObject) {
        val clickEvent = deepLink.clickEvent
        // Missing values are written as JSON null rather than skipped, so every key from
        // deep_link_value to click_http_referrer is always present.
        jsonObject.put("deep_link_value", deepLink.deepLinkValue ?: JSONObject.NULL)
        // Covers deep_link_sub1 through deep_link_sub10.
        for (i in 1..10) {
            jsonObject.put("deep_link_sub$i", clickEvent.optStringOrNull("deep_link_sub$i") ?: JSONObject.NULL)
        }
        jsonObject.put("is_deferred", deepLink.isDeferred)
        jsonObject.put("click_http_referrer", deepLink.clickHttpReferrer ?: JSONObject.NULL)
    }

    private fun getDevKey(): String {
        // XORs the Base64-decoded bytes against the key bytes to produce the SDK key passed to
        // init.
        return StringDecoder.decrypt(
            encryptedValue = "UFMEC2RwLgpFYhQNXnxxREYRVHBnew==",
            key = "YOUR_DECODING_KEY"
        )
    }

    private fun JSONObject.optStringOrNull(key: String): String? {
        // Absent keys give null instead of throwing.
        return if (has(key)) getString(key) else null
    }

    private fun isAttributionDone(preferences: SharedPreferences): Boolean {
        return preferences.getBoolean("appsflyer_attribution_done", false)
    }

    @SuppressLint("UseKtx")
    private fun markAttributionDone(preferences: SharedPreferences) {
        preferences.edit()
            .putBoolean("appsflyer_attribution_done", true)
            .apply()
    }

    class ConversionListener(
        private val preferences: SharedPreferences,
        private val eventSender: EventPipeline
    ) : AppsFlyerConversionListener {
        override fun onConversionDataSuccess(map: Map<String, Any>) {
            // Once the flag is set, later success callbacks send nothing.
            if (!isAttributionDone(preferences)) {
                eventSender.setProperty(
                    "event_kit#appsflyer#user_attribution_succeeded",
                    map.formatPayload()
                )
                markAttributionDone(preferences)
            }
        }

        override fun onAppOpenAttribution(data: Map<String, String>?) {
            // Not implemented
        }

        override fun onAttributionFailure(error: String?) {
            // Not implemented
        }

        /**
         * Unlike success, failures are not gated by the flag and are sent each time.
         */
        override fun onConversionDataFail(errorMessage: String) {
            try {
                val formattedError = JSONObject().apply {
                    put("error_message", errorMessage)
                }.toString()
                eventSender.setProperty(
                    "event_kit#appsflyer#user_attribution_failed",
                    formattedError
                )
            } catch (e: JSONException) {
            }
        }
    }
}
