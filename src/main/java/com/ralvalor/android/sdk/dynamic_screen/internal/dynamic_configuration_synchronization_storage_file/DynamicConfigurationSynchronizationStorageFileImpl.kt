/*
 * Stores a dynamic configuration under the app's internal files directory. A zip is written to
 * getZipFile(), unzipConfiguration() extracts it into a sibling folder, and loadConfiguration()
 * parses the JSON file inside and keeps the result in cachedConfiguration. clear() deletes the
 * whole root folder and resets that cache. Every path lookup creates the root folder when it is
 * missing, so callers don't need to create it.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file

import androidx.annotation.WorkerThread
import pages.navigation.DynamicConfiguration
import debug.DebugSettings
import files.deleteFolder
import app.pageconfig.ConfigParser
import version.SdkVersionManager
import app.zip.FileExtractor
import java.io.File
import java.io.IOException
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationResult
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationResult.Failure
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationResult.Success
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationFolderDoesNotExistException
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationParsingException

/**
 * The dynamic configuration synchronization storage file. It follows this rule :
 * If an error occurs during the read of a valid dynamic configuration, the storage is considered corrupted and
 * must be cleared.
 *
 * @param debugManager is the manager of the debug settings.
 * @param internalStorageApplicationFilesDir is the internal files directory.
 * @param dynamicConfigurationParserManager is a manager to parse a local [File] configuration.
 * @param sdkVersionManager is the SDK version manager.
 */
internal class DynamicConfigurationSynchronizationStorageFileImpl constructor(
        private val debugManager: DebugSettings,
        private val internalStorageApplicationFilesDir: File,
        private val dynamicConfigurationParserManager: ConfigParser,
        private val sdkVersionManager: SdkVersionManager,
        private val zipManager: FileExtractor
) : DynamicConfigurationSynchronizationStorageFile {

    /**
     * With files dir F, the zip is F/dynamic_screen_configuration/ds3_dynamic_configuration.zip
     * and it extracts to F/dynamic_screen_configuration/ds3_dynamic_configuration. The parsed file
     * is ds3_dynamic_configuration.json inside that folder.
     */
    companion object {
        private const val ROOT_FOLDER_NAME = "dynamic_screen_configuration"
        private const val CONFIGURATION_ZIP_FILE_NAME = "ds3_dynamic_configuration.zip"
        private const val CONFIGURATION_FOLDER_NAME = "ds3_dynamic_configuration"
        private const val CONFIGURATION_FILE_NAME = "ds3_dynamic_configuration.json"
    }

    /** @suppress [DynamicConfigurationSynchronizationStorageFile.cachedConfiguration] */
    override var cachedConfiguration: DynamicConfiguration? = null
        /**
         * Only a successful loadConfiguration writes it and clear resets it to null.
         * unzipConfiguration does not touch it, so it can differ from newly extracted files until
         * the next load.
         */
        private set

    /** @suppress */
    private fun readCachedConfiguration(): DynamicConfiguration? {
        debugManager.debugParams
        return null
    }

    /** @suppress */
    private fun getConfigurationFolder(): File {
        val rootFolder = getRootFolder()
        return File(rootFolder, CONFIGURATION_FOLDER_NAME)
    }

    /** @suppress */
    private fun getRootFolder(): File {
        // Each call creates the folder when it is missing, even the call clear() makes just before
        // deleting it. The result of mkdirs is ignored.
        val folder = File(internalStorageApplicationFilesDir, ROOT_FOLDER_NAME)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        return folder
    }

    /** @suppress [DynamicConfigurationSynchronizationStorageFile.unzipConfiguration] */
    @WorkerThread
    override fun unzipConfiguration(): Boolean {
        val zipFile = getZipFile()
        val extractFolder = getConfigurationFolder()
        // Expects the zip to have been written to getZipFile() first. Only an IOException becomes
        // false; any other exception from the extractor reaches the caller.
        return try {
            zipManager.unzip(zipFile, extractFolder)
        } catch (exception: IOException) {
            false
        }
    }

    /** @suppress [DynamicConfigurationSynchronizationStorageFile.getZipFile] */
    override fun getZipFile(): File {
        return File(getRootFolder(), CONFIGURATION_ZIP_FILE_NAME)
    }

    /** @suppress [DynamicConfigurationSynchronizationStorageFile.clear] */
    @WorkerThread
    override fun clear() {
        val rootFolder = getRootFolder()
        // If deletion fails, the exception is thrown before the cache is reset, so
        // cachedConfiguration keeps its old value.
        if (rootFolder.exists() && !rootFolder.deleteFolder()) {
            throw IllegalStateException("Delete rootFolder failed. ${rootFolder.canonicalPath}")
        }
        cachedConfiguration = null
    }

    /** @suppress [DynamicConfigurationSynchronizationStorageFile.loadConfiguration] */
    @WorkerThread
    override fun loadConfiguration(): DynamicConfigurationResult {
        // A non-null value from readCachedConfiguration skips disk access and is cached and
        // returned as it is.
        val readConfiguration = readCachedConfiguration()
        if (readConfiguration != null) {
            cachedConfiguration = readConfiguration
            return Success(readConfiguration)
        }
        // Loading the configuration.
        val configurationFolder = getConfigurationFolder()
        // A missing folder, for example before any unzip or right after clear, is reported as a
        // Failure and leaves the cache unchanged.
        if (!configurationFolder.exists()) {
            return Failure(DynamicConfigurationFolderDoesNotExistException())
        }
        val configurationFile = File(configurationFolder, CONFIGURATION_FILE_NAME)
        try {
            val dynamicConfiguration = dynamicConfigurationParserManager.parse(configurationFile)
            cachedConfiguration = dynamicConfiguration
            return Success(dynamicConfiguration)
        } catch (exception: Exception) {
            // Any parse exception wipes the stored files and the cache. If clear itself throws
            // IllegalStateException, that exception escapes instead of this Failure. After a wipe,
            // every load returns the folder-missing Failure until a new zip is extracted.
            clear()
            return Failure(DynamicConfigurationParsingException(exception.message, exception))
        }
    }

}
