/*
 * Supplies JsonConfigParser with file text by reading the named file inside the given folder.
 */
package app.pageconfig

import kotlin.io.readText
import java.io.File

internal class FileReaderImpl : JsonConfigParser.FileReader {

    override fun readFile(folder: File, fileName: String): String {
        return File(folder, fileName).readText()
    }

}
