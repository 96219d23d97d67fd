/*
 * Makes a new, empty LayoutStore on each create call.
 */
package layout

class LayoutStoreFactory {
    fun create(): LayoutStore = LayoutStore()
}
