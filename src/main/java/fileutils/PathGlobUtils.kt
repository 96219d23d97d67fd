package fileutils

import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path

open class PathGlobUtils : PathUtilsCore() {
    /**
     * globPaths lists direct entries only, and the default "*" matches all; the stream closes
     * before returning.
     */
    companion object {
        /**
         * Retourne une liste de chemins match par le pattern [glob]
         */
        @JvmStatic
        @Throws(IOException::class)
        fun Path.globPaths(glob: String = "*") =
                Files.newDirectoryStream(this, glob).use { it.toList() }
    }
}
