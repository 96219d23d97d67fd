package app.zip

import java.io.File

interface FileExtractor {
    /**
     * Extracts zipFile into targetDirectory; true when every entry was written.
     */
    fun unzip(zipFile: File?, targetDirectory: File): Boolean
}
