/*
 * Contract for choosing one screen action, or none, and for filtering candidate lists.
 */
package action.selection

import app.action.ScreenAction

internal interface ActionSelector {
    fun selectBest(candidates: List<ScreenAction>): ScreenAction?
    fun filterCandidates(candidates: List<ScreenAction>): MutableList<ScreenAction>
}
