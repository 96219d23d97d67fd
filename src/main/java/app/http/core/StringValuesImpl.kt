/*
 * Read-only StringValues over a private copy of the given map. The constructor copies each entry,
 * and each value list, into either a case-insensitive map or an insertion-ordered LinkedHashMap,
 * so later changes to the input do not show through. Every lookup goes straight to that copy.
 */
package app.http.core

open class StringValuesImpl(
    caseInsensitiveName: Boolean,
    values: Map<String, List<String>>,
) : StringValues {
    private val values: Map<String, List<String>>

    init {
        val map: MutableMap<String, List<String>> = if (caseInsensitiveName) {
            CaseInsensitiveMapFactory.create()
        } else {
            LinkedHashMap()
        }
        values.forEach { (key, value) -> map[key] = value.toMutableList() }
        this.values = map
    }

    final override val caseInsensitiveName: Boolean = caseInsensitiveName

    /**
     * Returns null both for a missing name and for an empty value list.
     */
    override operator fun get(name: String): String? = findValues(name)?.getOrNull(0)

    override fun getAll(name: String): List<String>? = findValues(name)

    override fun names(): Set<String> = values.keys.unmodifiable()

    override fun entries(): Set<Map.Entry<String, List<String>>> = values.entries.unmodifiable()

    override fun isEmpty(): Boolean = values.isEmpty()

    override fun forEach(body: (String, List<String>) -> Unit) {
        values.forEach { (key, value) -> body(key, value) }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringValues) return false
        // Instances with different case-sensitivity flags never compare equal, even with identical
        // entries.
        if (caseInsensitiveName != other.caseInsensitiveName) return false

        return areEntriesEqual(entries(), other.entries())
    }

    override fun hashCode(): Int {
        return hashEntries(entries(), caseInsensitiveName.hashCode() * 31)
    }

    private fun findValues(name: String): List<String>? = values[name]
}
