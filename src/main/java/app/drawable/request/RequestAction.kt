package app.drawable.request

import androidx.annotation.MainThread
import results.ImageResult

/**
 * An interface for executing an action upon creating a [ImageResult].
 */
interface RequestAction {

    interface Factory {

        companion object HOLDER {
            /**
             * JvmField exposes the default as a static field for Java callers; it builds a
             * ResultDispatcher.
             */
            @JvmField
            val DEFAULT_FACTORY: Factory = ResultDispatcher.ResultDispatcherFactory()
        }

        fun create(target: Target, result: ImageResult): RequestAction
    }

    /** Execute the action. */
    @MainThread
    fun execute()

}
