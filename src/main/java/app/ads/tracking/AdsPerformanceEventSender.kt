/*
 * Turns ad lifecycle callbacks into flat JSON events and hands each one to the tracking sender.
 * Every callback starts from a fresh base object with installation, app and format identifiers. It
 * then adds the event type, a lowercase ad format name and the ad unit id, plus the winning
 * network and waterfall latency for every event except load failures. A chain of helpers
 * serializes the per-network waterfall results: each response becomes an object with a numeric
 * load state, mediated network details, credentials, latency and an optional error. Nothing is
 * queued or retried here, so delivery is left to the sender.
 */
package app.ads.tracking

import android.os.Bundle
import app.ads.performance.AdsPerformanceTrackingSender
import app.ads.tracking.AdEventListener.AdType
import app.config2.AppConfig
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxMediatedNetworkInfo
import com.applovin.mediation.MaxNetworkResponseInfo
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import org.json.JSONArray
import org.json.JSONObject

class AdsPerformanceEventSender(
    private val trackingSender: AdsPerformanceTrackingSender,
    private val baseConfig: AppConfig,
) : AdEventListener {

    /**
     * A new object is built on every call, so fields added for one event never leak into another;
     * device type, SDK version and format version are fixed literals.
     */
    private fun buildBaseJson(): JSONObject {
        return JSONObject().apply {
            put("installation_id", baseConfig.installationId)
            put("app_key", baseConfig.appId)
            put("device_type", "android")
            put("sdk_version", "9.01.00")
            put("format_version", 1)
        }
    }

    private fun bundleToJson(bundle: Bundle): JSONObject {
        return JSONObject().apply {
            // Copies every bundle entry as it is; with org.json, putting a null value removes the
            // key instead of storing a JSON null, so keys that hold null are absent from the
            // output.
            bundle.keySet().forEach { key -> put(key, bundle.get(key)) }
        }
    }

    private fun errorToJson(error: MaxError): JSONObject {
        return JSONObject().apply {
            put("code", error.code)
            put("message", error.message)
        }
    }

    private fun mediatedNetworkToJson(network: MaxMediatedNetworkInfo): JSONObject {
        return JSONObject().apply {
            put("name", network.name)
            put("adapter_class_name", network.adapterClassName)
            put("adapter_version", network.adapterVersion)
            put("sdk_version", network.sdkVersion)
        }
    }

    private fun revenueToJson(impressionData: ILRDEventImpressionDataMediationMax): JSONObject {
        return JSONObject().apply {
            put("revenue_precision", impressionData.revenuePrecision)
            put("revenue", impressionData.revenue)
        }
    }

    private fun networkResponsesToJson(responses: List<MaxNetworkResponseInfo>): JSONArray {
        val array = JSONArray()
        for (info in responses) {
            val json = JSONObject().apply {
                // Encodes the load state as a number: not attempted is 0, loaded is 1, failed is
                // 2, and a null state becomes -1.
                val loadState = when (info.adLoadState) {
                    MaxNetworkResponseInfo.AdLoadState.AD_LOAD_NOT_ATTEMPTED -> 0
                    MaxNetworkResponseInfo.AdLoadState.AD_LOADED -> 1
                    MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD -> 2
                    null -> -1
                }
                put("ad_load_state", loadState)
                put("mediated_network", mediatedNetworkToJson(info.mediatedNetwork))
                put("credentials", bundleToJson(info.credentials))
                put("latency", info.latencyMillis)
                // With no error the value is null, which org.json's put treats as removal, so
                // successful responses have no ad_error key at all.
                put("ad_error", info.error?.let { errorToJson(it) })
            }
            array.put(json)
        }
        return array
    }

    private fun adTypeName(adType: AdType): String = when (adType) {
        AdType.APP_OPEN -> "app_open"
        AdType.BANNER -> "banner"
        AdType.INTERSTITIAL -> "interstitial"
        // REWARDED is reported as "reward", not "rewarded"; every other format's name matches its
        // enum constant.
        AdType.REWARDED -> "reward"
        AdType.NATIVE -> "native"
    }

    override fun onAdLoaded(adType: AdType, adUnitId: String, maxAd: MaxAd) {
        val json = buildBaseJson().apply {
            put("event_type", "admediation_loaded")
            put("ad_type", adTypeName(adType))
            put("ad_unit_id", adUnitId)
            put("network_responses", networkResponsesToJson(maxAd.waterfall.networkResponses))
            put("network_name", maxAd.networkName)
            put("latency", maxAd.waterfall.latencyMillis)
        }
        trackingSender.send(json)
    }

    override fun onAdLoadFailed(adType: AdType, adUnitId: String, error: MaxError) {
        val json = buildBaseJson().apply {
            put("event_type", "admediation_failed_to_load")
            put("ad_type", adTypeName(adType))
            put("ad_unit_id", adUnitId)
            // A failure may arrive without a waterfall; network_responses is still present in that
            // case, as an empty array.
            put("network_responses", error.waterfall?.networkResponses?.let { networkResponsesToJson(it) } ?: JSONArray())
        }
        trackingSender.send(json)
    }

    override fun onAdImpression(adType: AdType, adUnitId: String, maxAd: MaxAd) {
        val json = buildBaseJson().apply {
            put("event_type", "admediation_impression")
            put("ad_type", adTypeName(adType))
            put("ad_unit_id", adUnitId)
            // Same payload as the loaded event apart from event_type.
            put("network_responses", networkResponsesToJson(maxAd.waterfall.networkResponses))
            put("network_name", maxAd.networkName)
            put("latency", maxAd.waterfall.latencyMillis)
        }
        trackingSender.send(json)
    }

    override fun onAdPaid(adType: AdType, adUnitId: String, maxAd: MaxAd, irldEventImpressionDataMediationMax: ILRDEventImpressionDataMediationMax) {
        val json = buildBaseJson().apply {
            put("event_type", "admediation_paid")
            put("ad_type", adTypeName(adType))
            put("ad_unit_id", adUnitId)
            // Precision and amount are nested under value; the remaining fields match the loaded
            // and impression events.
            put("value", revenueToJson(irldEventImpressionDataMediationMax))
            put("network_responses", networkResponsesToJson(maxAd.waterfall.networkResponses))
            put("network_name", maxAd.networkName)
            put("latency", maxAd.waterfall.latencyMillis)
        }
        trackingSender.send(json)
    }
}
