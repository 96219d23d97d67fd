package app.pelnovik

import androidx.annotation.AnyThread

/**
 * Entry point to process events being recorded.
 */
public interface EventPipeline {

    /**
     * Sets a property.
     *
     * @param key Property key.
     * @param value Property value.
     */
    @AnyThread
    public fun setProperty(key: String, value: String)

    /**
     * Registers given event interceptor.
     *
     * @param interceptor Event interceptor to register.
     */
    @AnyThread
    public fun addInterceptor(interceptor: EventInterceptor)

}
