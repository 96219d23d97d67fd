/*
 * Each create call returns a new, empty CloseAction.
 */
package app.close_action

class CloseActionFactory {
    fun create(): CloseAction = CloseAction()
}
