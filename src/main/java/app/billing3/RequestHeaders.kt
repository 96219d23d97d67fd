/*
 * Adds a set of SDK request headers, built from BillingConfig, to an OkHttp request builder.
 * addHeader appends, so any headers already on the builder with the same names are kept alongside
 * these.
 */
package app.billing3

import com.ralvalor.sdk.billingkit.BillingConfig
import okhttp3.Request

internal object RequestHeaders {
    @JvmStatic
    fun addHeaders(builder: Request.Builder, config: BillingConfig) {
        for ((key, value) in buildHeaders(config)) {
            builder.addHeader(key, value)
        }
    }

    private fun buildHeaders(config: BillingConfig): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["X-App-Id"] = config.apiKey
        headers["X-App-Key"] = config.appSecret
        headers["X-App-Version"] = config.country
        headers["X-Device-Type"] = "android"
        headers["X-Sdk-Version"] = config.sdkVersion
        if (config.isSandboxMode) {
            headers["X-Env"] = "prod"
        } else {
            headers["X-Env"] = "dev"
        }
        return headers
    }
}
