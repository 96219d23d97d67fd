package app.retry;

/**
 * Runs a function and runs it again with the input returned by the retry condition, until the
 * condition returns null or the tries are used up.
 */
public final class Retry {

    public static <TInput, TResult, TException extends Throwable> TResult retry(
            int tries, TInput initialInput, ThrowingFunction<TInput, TResult, TException> func,
            RetryCondition<TInput, TResult> retryCondition) throws TException {

        // With tries below 1, the function still runs once and the retry condition is never asked.
        if (tries < 1) {
            return func.apply(initialInput);
        }

        TResult result;
        TInput input = initialInput;
        while (true) {
            result = func.apply(input); // function execution
            input = retryCondition.shouldRetry(input, result);

            // tries counts total calls: 3 allows at most three. The condition is still consulted
            // after the last call, but its answer is discarded.
            if (input == null || --tries < 1) {
                break;
            }
        }
        return result;
    }
}
