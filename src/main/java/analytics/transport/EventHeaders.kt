/*
 * Builds identifying HTTP headers from an EventConfig (app, device type, SDK version, environment)
 * and sets them on an OkHttp request builder. The map is rebuilt on each applyHeaders call, so the
 * headers follow the config passed in.
 */
package analytics.transport

import app.pelnovik.EventConfig
import mobileservice.MobileServices
import okhttp3.Request

internal object EventHeaders {
    private fun buildHeaders(config: EventConfig): Map<String, String> {
        // Only GMS reports "android"; every other platform value reports "hms".
        val deviceType = when (config.platform) {
            MobileServices.GMS -> "android"
            else -> "hms"
        }

        val headers = mutableMapOf<String, String>()
        headers["User-Agent"] = userAgent(config)
        headers["X-App-Id"] = config.appName
        headers["X-App-Key"] = config.packageName
        headers["X-App-Version"] = config.appId
        headers["X-Device-Type"] = deviceType
        headers["X-Sdk-Version"] = config.sdkVersion

        if (config.isRelease) {
            headers["X-Env"] = "prod"
        } else {
            headers["X-Env"] = "dev"
        }
        return headers
    }

    private fun userAgent(config: EventConfig): String {
        return "${config.appName}/${config.appId} okhttp/4.12.0"
    }

    fun applyHeaders(builder: Request.Builder, config: EventConfig) {
        // header() replaces any value already set under the same name, so nothing is duplicated.
        buildHeaders(config).forEach { (key, value) ->
            builder.header(key, value)
        }
    }
}
