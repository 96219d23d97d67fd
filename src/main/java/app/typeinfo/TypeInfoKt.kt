/*
 * Tests whether a value is an instance of a KClass through its Java class.
 */
package app.typeinfo

import reflection.KClassProvider
import kotlin.reflect.KClass

fun Any.isInstanceOfType(type: KClass<*>): Boolean {
    return KClassProvider.toJavaClass(type).isInstance(this)
}
