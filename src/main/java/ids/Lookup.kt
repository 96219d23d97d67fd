package ids

import android.view.View

/**
 * View ids of the run-time pages: a page's "@+id/name" is not in R, so each name gets one
 * generated id, the same for every page that names it.
 */
class Lookup private constructor() {
    private val ids = HashMap<String, Int>()

    @Synchronized
    fun resolve(value: String): Int =
        ids.getOrPut(value.substringAfter('/')) { View.generateViewId() }

    companion object {
        private val INSTANCE = Lookup()

        @JvmStatic
        fun instance(): Lookup = INSTANCE
    }
}
