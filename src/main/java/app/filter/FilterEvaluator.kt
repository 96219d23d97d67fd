/*
 * Contract for deciding whether an ActionFilter matches the current state.
 */
package app.filter

import app.filter2.ActionFilter

interface FilterEvaluator {
    fun matches(filter: ActionFilter): Boolean
}
