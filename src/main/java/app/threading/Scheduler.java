/*
 * Posting, delaying and cancelling work on one thread, and checking whether the caller is already
 * on it.
 */
package app.threading;

import androidx.annotation.NonNull;

public interface Scheduler {
    boolean isCurrentThread();

    void postDelayed(long delayMillis, Runnable runnable);

    void cancel(@NonNull Runnable runnable);

    void post(Runnable runnable);
}
