/*
 * Stores serializers in a concurrent map keyed by lists of SerializerKey values.
 */
package app.serialization

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.KSerializer
import ubyte.CacheValue

internal class SerializerCache<T> {

    private val cache = ConcurrentHashMap<List<SerializerKey>, CacheValue<KSerializer<T>>>()

}
