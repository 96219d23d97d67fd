/*
 * Decides after each attempt whether to retry: returns the input for the next try, or null to
 * stop.
 */
package app.retry;

import androidx.annotation.Nullable;

public interface RetryCondition<TInput, TResult> {

    @Nullable
    TInput shouldRetry(TInput input, TResult result);
}
