/*
 * Builds the FileExtractor in use, a new ZipExtractor per call.
 */
package app.zip

class FileExtractorFactory {
    fun create(): FileExtractor = ZipExtractor()
}
