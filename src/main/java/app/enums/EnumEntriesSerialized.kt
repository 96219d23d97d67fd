package app.enums

import java.io.Serializable

class EnumEntriesSerialized<E : Enum<E>>(entries: Array<E>) : Serializable {
    /**
     * The array's component type is the enum class, and only that class is written, not the
     * constants.
     */
    private val entryClass = entries.javaClass.componentType!! as Class<E>

    // Rebuilds the entries from the enum class's constants after deserialization
    private fun readResolve(): Any = enumEntries(entryClass.enumConstants)

    private companion object
}
