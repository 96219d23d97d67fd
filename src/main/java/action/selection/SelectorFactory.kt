/*
 * Builds a filter-based selector using the filter evaluator held by the SDK object.
 */
package action.selection

import app.sdk2.SolleVikSdk

internal class SelectorFactory {
    fun createSelector(): ActionSelector {
        val filterEvaluator = SolleVikSdk.filterEvaluator
        return FilterBasedSelector(filterEvaluator)
    }
}
