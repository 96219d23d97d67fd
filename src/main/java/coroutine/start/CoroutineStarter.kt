package coroutine.start

import coroutines.core.resumeCancellableWith
import coroutines.internal.WrappedException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Passes a failure raised while starting a coroutine to this continuation and rethrows it.
 * A [WrappedException] is unwrapped to its cause first.
 */
private fun Continuation<*>.resumeWithException(e: Throwable) {
    var toThrow = e
    if (e is WrappedException) {
        toThrow = e.cause
    }
    resumeWith(Result.failure(toThrow))
    // The failure is rethrown after resuming, so the caller sees it as well as the completion.
    throw toThrow
}

/**
 * Resumes the intercepted form of this continuation with [Unit] in a cancellable way.
 *
 * A failure while doing so is passed to [fatalCompletion] and rethrown.
 */
public fun Continuation<Unit>.startCancellable(fatalCompletion: Continuation<*>) {
    try {
        // Resuming the intercepted continuation lets the context's interceptor decide where the
        // body runs.
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        fatalCompletion.resumeWithException(e)
    }
}

/**
 * Creates a coroutine from this block with the given [completion] and starts it through its
 * interceptor in a cancellable way.
 *
 * A failure while starting is passed to [completion] and rethrown.
 */
public fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
    try {
        // createCoroutineUnintercepted only builds the coroutine, and none of the block runs
        // before this resume.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

/**
 * Creates a coroutine from this block with the given [receiver] and [completion] and starts it
 * through its interceptor in a cancellable way.
 *
 * A failure while starting is passed to [completion] and rethrown.
 */
public fun <R, T> (suspend R.() -> T).startCoroutine(receiver: R, completion: Continuation<T>) {
    try {
        // This works as above, with receiver bound as the block's receiver.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}
