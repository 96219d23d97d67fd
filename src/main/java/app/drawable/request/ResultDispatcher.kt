/*
 * Hands a result's drawable straight to the target's onSuccess or onError, and supplies the
 * factory that RequestAction uses as its default.
 */
package app.drawable.request

import results.ErrorResult
import results.ImageResult
import results.SuccessResult

/**
 * A dummy [RequestAction] that notifies its [Target] of its result.
 */
class ResultDispatcher(private val target: Target, private val result: ImageResult) :
    RequestAction {

    override fun execute() {
        when (val current = result) {
            is SuccessResult -> target.onSuccess(current.drawable)
            is ErrorResult -> target.onError(current.drawable)
        }
    }

    class ResultDispatcherFactory: RequestAction.Factory {
        override fun create(target: Target, result: ImageResult): RequestAction {
            return ResultDispatcher(target, result)
        }

        /**
         * All instances compare equal and hashCode depends only on the class, so any two factories
         * count as the same key or value.
         */
        override fun equals(other: Any?): Boolean {
            return other is ResultDispatcherFactory
        }

        override fun hashCode(): Int {
            return ResultDispatcherFactory::class.java.hashCode()
        }
    }
}
