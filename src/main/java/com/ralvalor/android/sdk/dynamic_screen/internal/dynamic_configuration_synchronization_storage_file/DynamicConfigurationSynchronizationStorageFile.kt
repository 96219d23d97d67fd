package com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file

import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import pages.navigation.DynamicConfiguration
import java.io.File

/**
 * The dynamic configuration synchronization storage file manages the dynamic configuration's stored file.
 *
 */
internal interface DynamicConfigurationSynchronizationStorageFile {

    /**
     * Describes the result of a dynamic configuration load operation.
     */
    sealed class DynamicConfigurationResult {

        /**
         * A successful dynamic configuration loading that led to a valid [DynamicConfiguration] instance.
         *
         * @param dynamicConfiguration is the loaded [DynamicConfiguration].
         */
        internal data class Success(val dynamicConfiguration: DynamicConfiguration) : DynamicConfigurationResult()

        /**
         * A unsuccessful dynamic configuration loading that led to an exception.
         *
         * @param exception is the exception that occurred during the loading.
         */
        internal data class Failure(val exception: DynamicConfigurationLoadException) : DynamicConfigurationResult()

    }

    /**
     * An exception thrown by the configuration synchronization storage object when loading the dynamic configuration.
     */
    @Keep
    abstract class DynamicConfigurationLoadException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

    /**
     * An exception thrown by the configuration synchronization storage object when the dynamic configuration is invalid.
     */
    @Keep
    class DynamicConfigurationParsingException(message: String? = null, cause: Throwable? = null) : DynamicConfigurationLoadException(message, cause)

    /**
     * An exception thrown by the configuration synchronization storage object if the configuration folder does not exist.
     */
    @Keep
    class DynamicConfigurationFolderDoesNotExistException : DynamicConfigurationLoadException()

    /**
     * The loaded [DynamicConfiguration] when previously loaded by calling [loadConfiguration].
     */
    val cachedConfiguration: DynamicConfiguration?

    /**
     * This method is to be called by a worker to unzip the configuration.
     *
     * @return the result of the extraction, false if an I/O error occurred.
     */
    @WorkerThread
    fun unzipConfiguration(): Boolean

    /**
     * @return the zip file in which to write the zipped configuration before unzipping the configuration.
     */
    fun getZipFile(): File

    /**
     * This method must clear the dynamic configuration storage and delete any of its files.
     */
    @WorkerThread
    fun clear()

    /**
     * This method reads the local configuration files to return the [DynamicConfiguration] instance.
     *
     * @return the loaded [DynamicConfiguration] if the parsing was successful, the error if not.
     */
    @WorkerThread
    fun loadConfiguration(): DynamicConfigurationResult

}
