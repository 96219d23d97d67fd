/*
 * Defines the contract for turning a configuration file into a DynamicConfiguration.
 */
package app.pageconfig

import pages.navigation.DynamicConfiguration
import java.io.File

interface ConfigParser {

    fun parse(dynamicConfigurationFile: File): DynamicConfiguration
}
