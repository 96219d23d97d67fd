/*
 * A one-argument function whose apply may throw a checked TException, which callers can propagate.
 */
package app.retry;

public interface ThrowingFunction<TInput, TResult, TException extends Throwable> {
    TResult apply(TInput input) throws TException;
}
