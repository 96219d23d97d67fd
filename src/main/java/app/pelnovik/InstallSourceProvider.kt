/*
 * Looks up an install source string for a context; the result may be null.
 */
package app.pelnovik

import android.content.Context

interface InstallSourceProvider {
    fun getInstallSource(context: Context): String?
}
