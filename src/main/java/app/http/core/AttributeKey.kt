/*
 * Typed key for Attributes whose identity is its name plus its TypeInfo. Equal names with
 * different types are distinct keys, and the type parameter itself plays no part in equality.
 */
package app.http.core

import app.typeinfo.TypeInfo

public class AttributeKey<T : Any>(private val name: String, private val type: TypeInfo) {

    init {
        require(name.isNotBlank()) { "Name can't be blank" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttributeKey<*>) return false

        if (name != other.name) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "AttributeKey: $name"
    }
}
