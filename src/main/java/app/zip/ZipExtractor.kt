/*
 * Unpacks a zip archive by extracting every entry into a uniquely named sibling temp folder and
 * only then swapping it in for the target directory. unzip opens the file, extractZip owns the
 * temp folder, and extractEntries writes the entries.
 */
package app.zip

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Extractor for zip files.
 * Implements [FileExtractor] for zip files.
 *
 * @constructor Creates a new [ZipExtractor] instance.
 */
internal class ZipExtractor : FileExtractor {

    /**
     * Override of [FileExtractor.unzip].
     *
     * @param zipFile the zip file.
     * @param targetDirectory the target directory that should contain the result.
     * @return `true` if the unzip was successful.
     */
    override fun unzip(zipFile: File?, targetDirectory: File): Boolean {
        ZipInputStream(BufferedInputStream(FileInputStream(zipFile))).use { zipInputStream ->
            return extractZip(zipInputStream, targetDirectory)
        }
    }

    private fun extractEntries(zipInputStream: ZipInputStream, targetDirectory: File): Boolean {
        var zipEntry: ZipEntry? = zipInputStream.nextEntry
        val buffer = ByteArray(8192)

        while (zipEntry != null) {
            val zipEntryFile = File(targetDirectory, zipEntry.name)

            // Canonical paths resolve ".." segments, so an entry such as "../x" that lands outside
            // the extraction folder throws SecurityException before anything is written.
            if (!zipEntryFile.canonicalPath.startsWith(targetDirectory.canonicalPath)) {
                throw SecurityException(
                    "Security against Zip Path Traversal Vulnerability." +
                            " | file.canonicalPath: ${zipEntryFile.canonicalPath}" +
                            " | targetDirectory.canonicalPath: ${targetDirectory.canonicalPath}"
                )
            }

            val directory = if (zipEntry.isDirectory) zipEntryFile else zipEntryFile.parentFile
            // isDirectory is checked first because mkdirs returns false for a folder that already
            // exists; file entries get their parent folder created.
            if (!directory.isDirectory && !directory.mkdirs()) {
                throw FileNotFoundException("Failed to ensure directory: ${directory.absolutePath}")
            }

            if (!zipEntry.isDirectory) {
                FileOutputStream(zipEntryFile).use { fileOutputStream ->
                    while (true) {
                        // read returns -1 at the end of the current entry, so each file receives
                        // only its own bytes.
                        val bytesLeft = zipInputStream.read(buffer)
                        if (bytesLeft == -1) {
                            break
                        }
                        fileOutputStream.write(buffer, 0, bytesLeft)
                    }
                }
            }
            zipEntry = zipInputStream.nextEntry
        }

        return true
    }

    fun extractZip(zipInputStream: ZipInputStream, targetDirectory: File): Boolean {
        // For target /files/config this yields /files/config_tmp_<random UUID>, placed beside the
        // target.
        val tempFolder = File(targetDirectory.absoluteFile.parentFile, "${targetDirectory.name}_tmp_${UUID.randomUUID()}")

        try {
            if (!extractEntries(zipInputStream, tempFolder)) {
                return false
            }
            // The old target is removed before renameTo; if that deletion fails, false is
            // returned.
            if (!targetDirectory.exists() || targetDirectory.deleteRecursively()) {
                return tempFolder.renameTo(targetDirectory)
            }
            return false
        } finally {
            // After a successful rename the temp path is gone; otherwise this discards any partial
            // extraction.
            tempFolder.deleteRecursively()
        }
    }
}
