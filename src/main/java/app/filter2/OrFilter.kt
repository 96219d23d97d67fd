/*
 * Stores sub-filters in a read-only copy, so later changes to the input list aren't seen.
 */
package app.filter2

import java.util.ArrayList
import java.util.Collections

class OrFilter(subFilters: List<ActionFilter>) : ActionFilter() {
    val subFilters: List<ActionFilter> = Collections.unmodifiableList(ArrayList(subFilters))
}
