package app.pelnovik

import androidx.annotation.WorkerThread

/**
 * Add-on appended to [Event] instances.
 *
 * Interceptors can be used to decorate events with key/value pairs.
 */
public fun interface EventInterceptor {

    /**
     * Populates builder with the interceptor's data.
     *
     * @param builder Builder instance to populate.
     */
    @WorkerThread
    public fun configure(builder: Event.EventBuilder)

}
