/*
 * Finds views of one exact class by a depth-first walk from a root view. The results come back in
 * the order they are visited.
 */
package app.sollevik.view

import android.view.View
import android.view.ViewGroup

internal object Views {

    /**
     * Matches only the exact class, not subclasses. A view that matches is added and its children
     * are not searched, so matches nested inside a match are skipped.
     */
    private fun <T : View> collectViews(view: View, collectedViews: MutableList<T>, clazz: Class<T>) {
        if (view.javaClass == clazz) {
            // The unchecked cast holds because the class equality check has just passed.
            collectedViews.add(view as T)
            return
        }
        if (view is ViewGroup) {
            repeat(view.childCount) { i ->
                val child = view.getChildAt(i)
                collectViews(child, collectedViews, clazz)
            }
        }
    }

    /**
     * The root itself is included if its class matches. The list is empty when nothing matches.
     */
    fun <T : View> findViewsOfType(rootView: View, clazz: Class<T>) : List<T> {
        val stack: MutableList<T> = ArrayList<T>()
        collectViews(rootView, stack, clazz)
        return stack
    }

}
