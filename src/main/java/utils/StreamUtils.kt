/*
 * Closes a Closeable that may be null and swallows any IOException; other exceptions still
 * propagate.
 */
package utils

import java.io.Closeable
import java.io.IOException

object StreamUtils {
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: IOException) {
        }
    }
}
