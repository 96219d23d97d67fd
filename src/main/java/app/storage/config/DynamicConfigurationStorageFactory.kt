package app.storage.config

import app.pageconfig.ConfigParserFactory
import app.sdk2.SolleVikSdk
import version.SdkVersionManager
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFileImpl

/**
 * Factory to create an [DynamicConfigurationSynchronizationStorageFileImpl].
 */
internal class DynamicConfigurationStorageFactory() {

    /**
     * Builds a new storage on every call, reading the SolleVikSdk context and managers at
     * call time rather than holding them.
     */
    fun create(): DynamicConfigurationSynchronizationStorageFile {
        return DynamicConfigurationSynchronizationStorageFileImpl(
            debugManager = SolleVikSdk.debugSettings,
            internalStorageApplicationFilesDir = SolleVikSdk.context.filesDir,
            dynamicConfigurationParserManager = ConfigParserFactory().createParser(),
            sdkVersionManager = SdkVersionManager(SolleVikSdk.appConfig),
            zipManager = SolleVikSdk.fileExtractor
        )
    }
}
