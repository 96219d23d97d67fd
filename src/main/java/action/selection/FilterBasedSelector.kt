/*
 * Chooses among screen actions by testing each action's filter with the evaluator, so only
 * matching actions take part. Among the matches, the action whose filter relies on the most true
 * boolean flags and concrete attribute values wins. Ties go to the action relying on the fewest
 * ANY attribute conditions, and any remaining tie goes to the earliest action in the caller's
 * list. Both scores walk the filter tree recursively: AND nodes add up their children, OR nodes
 * take the best child, and a node that does not match scores zero.
 */
package action.selection

import app.action.ScreenAction
import app.filter.FilterEvaluator
import app.filter2.ActionFilter
import app.filter2.AndFilter
import app.filter2.AttributeFilter
import app.filter2.AttributeFilter.AttributeValue
import app.filter2.BooleanFilter
import app.filter2.OrFilter
import kotlin.math.max

internal class FilterBasedSelector(private val filterEvaluator: FilterEvaluator) : ActionSelector {
    // Scores how many ANY attribute conditions a matching filter relies on
    private fun wildcardScore(filter: ActionFilter): Int {
        var score = 0

        // A branch the evaluator rejects adds nothing, so an OR with one failing branch is scored
        // by its matching branch alone.
        if (!filterEvaluator.matches(filter)) {
            return score
        }

        // Boolean filters never count toward the wildcard score.
        if (filter is BooleanFilter) {
            return score
        } else if (filter is AttributeFilter) {
            if (filter.value == AttributeValue.ANY) {
                score++
            }
        } else if (filter is AndFilter) {
            val subFilters = filter.subFilters

            for (subFilter in subFilters) {
                score += wildcardScore(subFilter)
            }
        } else if (filter is OrFilter) {
            val orFilters = filter.subFilters

            // OR keeps the largest branch score instead of a sum; for a matching OR(A=ANY,
            // AND(B=ANY, C=ANY)) the score is max(1, 2) = 2.
            for (subFilter in orFilters) {
                val subFilterScore = wildcardScore(subFilter)
                score = max(score, subFilterScore)
            }
        } else {
            // Any ActionFilter type other than the four handled here fails loudly instead of
            // scoring zero; specificScore does the same.
            throw IllegalStateException("Unsupported filter. Found: $filter")
        }

        return score
    }

    // Scores how many set boolean flags and concrete attribute values a matching filter relies on
    private fun specificScore(filter: ActionFilter): Int {
        var score = 0

        if (!filterEvaluator.matches(filter)) {
            return score
        }

        if (filter is BooleanFilter) {
            // A false flag adds nothing; only flags set to true count as specific.
            if (filter.value) {
                score++
            }
        } else if (filter is AttributeFilter) {
            if (filter.value != AttributeValue.ANY) {
                score++
            }
        } else if (filter is AndFilter) {
            val subFilters = filter.subFilters

            for (subFilter in subFilters) {
                score += specificScore(subFilter)
            }
        } else if (filter is OrFilter) {
            val orFilters = filter.subFilters

            for (subFilter in orFilters) {
                val subFilterScore = specificScore(subFilter)
                score = max(score, subFilterScore)
            }
        } else {
            throw IllegalStateException("Unsupported filter. Found: $filter")
        }

        return score
    }

    override fun selectBest(candidates: List<ScreenAction>): ScreenAction? {
        val actionsCompatibleWithFilter = mutableListOf<ScreenAction>()

        for (action in candidates) {
            val actionFilter = action.filter

            // Non-matching actions are dropped before scoring, so their filters are never scored.
            if (filterEvaluator.matches(actionFilter)) {
                actionsCompatibleWithFilter.add(action)
            }
        }

        if (actionsCompatibleWithFilter.isEmpty()) {
            return null
        }

        val higherSpecificScoreActionsCandidates = mutableListOf<ScreenAction>()
        // Scores are never negative, so starting at zero means the first matching action is always
        // kept. For example, AND(flag=true, attr=X) scores 2 and beats AND(flag=true), which
        // scores 1.
        var higherSpecificScore = 0

        for (action in actionsCompatibleWithFilter) {
            val specificScore = specificScore(action.filter)

            if (specificScore == higherSpecificScore) {
                higherSpecificScoreActionsCandidates.add(action)
            } else if (specificScore > higherSpecificScore) {
                higherSpecificScoreActionsCandidates.clear()
                higherSpecificScoreActionsCandidates.add(action)
                higherSpecificScore = specificScore
            }
        }

        if (higherSpecificScoreActionsCandidates.isEmpty()) {
            return null
        }

        if (higherSpecificScoreActionsCandidates.size == 1) {
            return higherSpecificScoreActionsCandidates.firstOrNull()
        }

        val lowerWildcardScoreActionsCandidates = mutableListOf<ScreenAction>()
        // Starting at Int.MAX_VALUE makes the first action's wildcard score the baseline. For
        // example, among two actions that each score 2 on specificity, one using a single ANY
        // condition scores 1 and beats one using two ANY conditions, which scores 2.
        var lowerWildcardScore = Int.MAX_VALUE

        for (action in higherSpecificScoreActionsCandidates) {
            val wildcardScore = wildcardScore(action.filter)

            if (wildcardScore == lowerWildcardScore) {
                lowerWildcardScoreActionsCandidates.add(action)
            }

            if (wildcardScore < lowerWildcardScore) {
                lowerWildcardScoreActionsCandidates.clear()
                lowerWildcardScoreActionsCandidates.add(action)
                lowerWildcardScore = wildcardScore
            }
        }

        if (lowerWildcardScoreActionsCandidates.isEmpty()) {
            return null
        }

        if (lowerWildcardScoreActionsCandidates.size == 1) {
            return lowerWildcardScoreActionsCandidates.firstOrNull()
        }

        // Let's not play dices and systematically return the first action according to candidates ordering
        for (action in candidates) {
            if (lowerWildcardScoreActionsCandidates.contains(action)) {
                return action
            }
        }

        return null
    }

    /**
     * Applies the same match test as the first step of selectBest and returns a new list in the
     * candidates' order; it is empty when nothing matches.
     */
    override fun filterCandidates(candidates: List<ScreenAction>): MutableList<ScreenAction> {
        val actionsCompatibleWithFilter = mutableListOf<ScreenAction>()

        for (action in candidates) {
            val actionFilter = action.filter

            if (filterEvaluator.matches(actionFilter)) {
                actionsCompatibleWithFilter.add(action)
            }
        }

        return actionsCompatibleWithFilter
    }
}
