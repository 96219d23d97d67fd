@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine.start

import coroutines.core.CancellableCoroutine
import coroutines.core.restoreThreadContext
import coroutines.core.updateThreadContext
import coroutines.internal.ChildCancellation
import coroutines.internal.FailedResult
import coroutines.internal.RETRY
import coroutines.internal.WrappedException
import coroutines.internal.unbox
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.jvm.internal.probeCoroutineResumed

/**
 * Runs the given [block] with [receiver] immediately in the current thread, without dispatching,
 * until its first suspension point, with the thread context of [completion] installed.
 * A result or failure reached without suspension is passed to [completion].
 */
public fun <R, T> runCoroutineInPlace(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = actualCompletion.context // Do undispatched, but still update context
        // oldValue must be handed back to restoreThreadContext. The finally restores it even when
        // the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            probeCoroutineResumed(actualCompletion)
            block.startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A failure in the synchronous part goes to the completion, not to the caller, and a
        // WrappedException is unwrapped to its cause.
        actualCompletion.resumeWith(Result.failure((e as? WrappedException)?.cause ?: e))
        return
    }
    // On suspension the coroutine resumes the completion itself later
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(result as T))
    }
}

/**
 * Runs [block] with [receiver] undispatched in this coroutine and returns its result,
 * or [COROUTINE_SUSPENDED] if it suspended. Any failure is rethrown.
 */
public fun <T, R> CancellableCoroutine<in T>.callWithRethrow(receiver: R, block: suspend R.() -> T): Any? =
    callImpl(alwaysRethrow = true, receiver, block)

/**
 * Runs [block] with [receiver] undispatched in this coroutine and returns its result,
 * or [COROUTINE_SUSPENDED] if it suspended.
 *
 * Failures are rethrown, except a [ChildCancellation] of this coroutine itself: that one is
 * ignored when the block completed normally, and the block's result is returned.
 */
public fun <T, R> CancellableCoroutine<in T>.callWithoutRethrow(receiver: R, block: suspend R.() -> T): Any? =
    callImpl(alwaysRethrow = false, receiver, block)

private fun <T, R> CancellableCoroutine<in T>.callImpl(alwaysRethrow: Boolean, receiver: R, block: suspend R.() -> T): Any? {
    // The block either returns its value, returns COROUTINE_SUSPENDED, or throws. A throw becomes
    // a FailedResult so that it passes through tryResume like a value.
    var result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: WrappedException) {
        cancelAndRethrow(this, e)
    } catch (e: Throwable) {
        FailedResult(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // From here on, the state from tryResume decides what is returned or thrown, not the block's
    // own result.
    val state = tryResume(result)
    if (state === RETRY) return COROUTINE_SUSPENDED
    completeResume()
    if (state is FailedResult) {
        // When rethrow is off, a cancellation of this coroutine's own job is not thrown here.
        if (alwaysRethrow || isNotOwnJobCancellation(this, state.cause)) throw state.cause
        // In that case only a failure raised by the block itself is thrown.
        if (result is FailedResult) {
            throw result.cause
        }
    } else {
        // The unboxed state is returned, which may differ from the block's raw result.
        result = state.unbox()
    }
    return result
}

/**
 * The coroutine is cancelled with the cause before that same cause is thrown to the caller.
 */
private fun cancelAndRethrow(cont: CancellableCoroutine<*>, e: WrappedException): Nothing {
    cont.cancelWithFailure(FailedResult(e.cause))
    throw e.cause // rethrow
}

/**
 * This is true for anything except a ChildCancellation whose job is this very coroutine, compared
 * by identity.
 */
private fun isNotOwnJobCancellation(cont: CancellableCoroutine<*>, e: Throwable): Boolean =
    e !is ChildCancellation || e.job !== cont
