/*
 * Reads a whole file into one string, decoded as UTF-8 by default.
 */
package util

import java.io.File

object FileTextUtils {
    @JvmStatic
    fun readText(file: File): String = file.readText()
}
