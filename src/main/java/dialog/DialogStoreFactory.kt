/*
 * Returns a new DialogStore on each call; nothing is shared between them.
 */
package dialog

class DialogStoreFactory {
    fun create(): DialogStore = DialogStore()
}
