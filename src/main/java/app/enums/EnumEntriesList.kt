package app.enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override val size: Int get() = entries.size

    override fun contains(element: T): Boolean {
        // Only the very constant stored at the element's ordinal counts as contained
        return entries.getOrNull(element.ordinal) === element
    }

    override fun get(index: Int): T {
        // Explicit check so the exception message names both the index and the size.
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("Index $index out of bounds for size ${entries.size}")
        }
        return entries[index]
    }

    /**
     * The identity check returns -1 for a constant of another enum that shares the ordinal.
     */
    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    /**
     * Each constant appears once, at its ordinal, so the last index equals the first.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)

    // Serialized as the enum class only, see EnumEntriesSerialized
    private fun writeReplace(): Any = EnumEntriesSerialized(entries)
}
