/*
 * Reduces an ActionFilter tree to one boolean. And and Or nodes recurse through matches. Boolean
 * leaves return their constant. Attribute leaves ask the KeyMatcher whether their key holds and
 * compare that answer with TRUE, FALSE or ANY.
 */
package app.filter

import app.filter2.ActionFilter
import app.filter2.AndFilter
import app.filter2.AttributeFilter
import app.filter2.BooleanFilter
import app.filter2.OrFilter

/**
 * Evaluates the full filter tree (and/or/boolean logic).
 * Delegates leaf key evaluation to a [KeyMatcher].
 */
class CompositeFilterEvaluator(
    private val delegate: KeyMatcher
) : FilterEvaluator {

    interface KeyMatcher {
        fun matchesKey(key: String): Boolean
    }

    /**
     * An empty AndFilter yields true and an empty OrFilter yields false. all and any stop at the
     * first child that settles the result, so later children are not evaluated. Any other subtype
     * throws.
     */
    override fun matches(filter: ActionFilter): Boolean = when (filter) {
        is AndFilter -> filter.subFilters.all(::matches)
        is OrFilter -> filter.subFilters.any(::matches)
        is AttributeFilter -> matchesCondition(filter)
        is BooleanFilter -> filter.value
        else -> throw UnsupportedOperationException("Filter not supported. Found: $filter")
    }

    private fun matchesCondition(filter: AttributeFilter): Boolean {
        // ANY matches without calling the delegate, so its key is never looked up.
        if (filter.value == AttributeFilter.AttributeValue.ANY) {
            return true
        }

        val result = delegate.matchesKey(filter.key)

        // For example, a key that holds with value FALSE gives false, and a key that fails with
        // value FALSE gives true.
        return if (result && filter.value == AttributeFilter.AttributeValue.TRUE) {
            true
        } else {
            !result && filter.value == AttributeFilter.AttributeValue.FALSE
        }
    }
}
