/*
 * Creates a new, empty scroll listener registry on each call.
 */
package app.pager

internal class ScrollListenerRegistryFactory() {

    fun createListenerRegistry(): ScrollListenerHub {
        return ScrollListenerRegistry()
    }
}
