package app.http.core

/**
 * Represents an abstract store of extensible attributes.
 */
public interface Attributes {

    /**
     * Gets a value associated with the [key].
     *
     * @throws IllegalStateException when the [key] is missing.
     */
    public operator fun <T : Any> get(key: AttributeKey<T>): T =
        getOrNull(key) ?: throw IllegalStateException("No instance for key $key")

    /**
     * Gets a value associated with the [key], or stores and returns the result of [block] call
     * if there is no such key yet.
     */
    public fun <T : Any> computeIfAbsent(key: AttributeKey<T>, block: () -> T): T

    /**
     * Checks if the [key] is present in the attributes map.
     */
    public operator fun contains(key: AttributeKey<*>): Boolean

    /**
     * Get all keys stored in the attributes object.
     */
    public fun allKeys(): List<AttributeKey<*>>

    /**
     * Associates the [key] with the specified [value].
     */
    public operator fun <T : Any> set(key: AttributeKey<T>, value: T)

    /**
     * Removes the value identified by the [key] if any.
     */
    public fun <T : Any> remove(key: AttributeKey<T>)

    /**
     * Gets a value for the specified [key] or null if there is no such key.
     *
     * element can boxed if primitive.
     */
    public fun <T : Any> getOrNull(key: AttributeKey<T>): T?
}
