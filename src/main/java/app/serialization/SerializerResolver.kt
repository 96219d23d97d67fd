package app.serialization

import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * Поиск сериализатора для заданного класса и аргументов его типа.
 */
interface SerializerResolver<T : Any> {

    /**
     * Returns Any, so callers must cast the result.
     */
    fun serializerFor(key: KClass<Any>, types: List<KType>): Any

}
