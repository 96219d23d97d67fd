/*
 * Wraps the base AppConfig in a new DefaultConfiguration on each create call.
 */
package config.builder

import app.config2.AppConfig
import app.config4.ImageLoader
import app.image.glide.DefaultConfiguration

class ConfigFactory(private val baseConfig: AppConfig) {
    fun create(): ImageLoader = DefaultConfiguration(baseConfig)
}
