/*
 * Mutable String-keyed map backed by a map keyed by CaseInsensitiveString, so matching follows
 * that type's equality. Lookups, puts and removals wrap the caller's key the same way before
 * reaching the backing map. The entries and keys views are MappedSets built with one converter
 * each way between wrapped and plain keys. The values view is the backing collection itself.
 */
package app.http.core

class CaseInsensitiveMap<Value> : MutableMap<String, Value> {

    /**
     * When two keys compare equal, put keeps the key object already stored (LinkedHashMap
     * behaviour), so the keys view shows the first spelling seen.
     */
    private val map: MutableMap<CaseInsensitiveString, Value> = mutableMapOf()

    private fun MutableMap.MutableEntry<CaseInsensitiveString, Value>.toStringKeyEntry() =
        MappedEntry(key.string, value)

    private fun MutableMap.MutableEntry<String, Value>.toCaseInsensitiveEntry() =
        MappedEntry(key.toCaseInsensitiveName(), value)

    private fun CaseInsensitiveString.toStringKey() = string

    private fun String.toCaseInsensitiveKey() = toCaseInsensitiveName()

    override fun containsKey(key: String): Boolean = containsStringKey(key)

    /**
     * Because of the null check, a null value is never reported as contained, even when it is
     * stored.
     */
    override fun containsValue(value: Value): Boolean = value != null && map.containsValue(value)
    override val entries: MutableSet<MutableMap.MutableEntry<String, Value>>
        get() = entriesView()
    override val keys: MutableSet<String>
        get() = keysView()
    override val size: Int
        get() = rawSize()
    override val values: MutableCollection<Value>
        get() = valuesView()

    override fun clear() {
        map.clear()
    }

    private fun containsStringKey(key: String) = map.containsKey(key.toCaseInsensitiveKey())

    /**
     * Only another CaseInsensitiveMap with equal backing maps is equal. A plain Map with the same
     * entries is not.
     */
    override fun equals(other: Any?): Boolean {
        return other is CaseInsensitiveMap<*> && other.map == map
    }

    override fun get(key: String): Value? = getValue(key)

    private fun getValue(key: String): Value? = map[key.toCaseInsensitiveKey()]
    override fun hashCode(): Int {
        return map.hashCode()
    }

    private fun entriesView(): MutableSet<MutableMap.MutableEntry<String, Value>> =
        MappedSet(
            map.entries,
            { it.toStringKeyEntry() },
            { it.toCaseInsensitiveEntry() }
        )

    private fun keysView(): MutableSet<String> = MappedSet(map.keys, { it.toStringKey() }, { it.toCaseInsensitiveKey() })

    override fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    private fun rawSize() = map.size

    /**
     * Live view of the backing map, so removals through it change this map.
     */
    private fun valuesView(): MutableCollection<Value> = map.values

    override fun put(key: String, value: Value): Value? {
        return map.put(key.toCaseInsensitiveKey(), value)
    }

    /**
     * Each entry goes through put, so every key gets wrapped.
     */
    override fun putAll(from: Map<out String, Value>) {
        from.forEach { (key, value) ->
            put(key, value)
        }
    }

    override fun remove(key: String): Value? = removeValue(key)

    private fun removeValue(key: String): Value? {
        return map.remove(key.toCaseInsensitiveKey())
    }
}
