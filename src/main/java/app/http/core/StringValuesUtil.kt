/*
 * Entry-set equality and hashing helpers for StringValues, plus appendAll, which copies each entry
 * of another builder into this one.
 */
package app.http.core

internal fun areEntriesEqual(lhs: Set<Map.Entry<String, List<String>>>, rhs: Set<Map.Entry<String, List<String>>>) =
    lhs == rhs

internal fun hashEntries(lhs: Set<Map.Entry<String, List<String>>>, rhs: Int) = rhs * 31 + lhs.hashCode()

fun StringValuesBuilder.appendAll(builder: StringValuesBuilder) = apply {
    for ((key, values) in builder.entries()) {
        appendValues(key, values)
    }
}
