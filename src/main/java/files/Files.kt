package files

import java.io.File

/**
 * Deletes this folder with everything in it; true when nothing is left.
 */
fun File.deleteFolder(): Boolean = deleteRecursively()
