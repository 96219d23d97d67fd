/*
 * Pairs a class with an optional full KType. Values compare by KType when either has one and by
 * class only when both lack it, and hashCode follows the same choice.
 */
package app.typeinfo

import kotlin.reflect.KClass
import kotlin.reflect.KType

class TypeInfo(val type: KClass<*>, private val kotlinType: KType?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return (other is TypeInfo)
                && (if (kotlinType == null && other.kotlinType == null) type == other.type else kotlinType == other.kotlinType)
    }

    override fun hashCode(): Int {
        return kotlinType?.hashCode() ?: type.hashCode()
    }

    override fun toString(): String = "TypeInfo(${kotlinType ?: type})"
}
