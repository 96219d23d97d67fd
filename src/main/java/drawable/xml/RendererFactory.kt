/*
 * Returns a new StringDrawableInflater bound to the given context on each call.
 */
package drawable.xml

import android.content.Context
import vectordrawable.inflater.StringDrawableInflater

class RendererFactory(private val context: Context) {
    fun createRenderer(): DrawableRenderer {
        return StringDrawableInflater(context)
    }
}
