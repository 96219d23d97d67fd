package app.enums

/**
 * Wraps the given enum constants in a read-only list.
 */
public fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> {
    // The array is not copied. It must stay unchanged and in ordinal order.
    return EnumEntriesList(entries)
}
