/*
 * Builds a ConfigParser by wiring a JsonConfigParser to a FileReaderImpl, which reads container
 * and page files from disk.
 */
package app.pageconfig

class ConfigParserFactory {

    private fun createFileReader(): FileReaderImpl {
        return FileReaderImpl()
    }

    fun createParser(): ConfigParser {
        val fileReader = createFileReader()
        return JsonConfigParser(fileReader)
    }
}
