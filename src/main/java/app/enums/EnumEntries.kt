/*
 * List type for an enum's constants, typed by that enum class.
 */
package app.enums

public interface EnumEntries<E : Enum<E>> : List<E>
