package sdk.init

import app.config.Config
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs the event calls with the client's API key.
 */
internal class AuthInterceptor(private val config: Config) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder().header("Authorization", "Bearer ${config.apiKey}").build()
    )
}
