/*
 * Adapts an Android Handler to Scheduler and keeps the thread that runs the handler, so callers
 * can check whether they are on it.
 */
package app.threading;

import notification.Preconditions2;

import android.os.Handler;

import androidx.annotation.NonNull;

class HandlerScheduler implements Scheduler {
    private final Thread thread;
    private final Handler handler;

    HandlerScheduler(Thread thread, Handler handler) {
        Preconditions2.checkNotNull(thread);
        Preconditions2.checkNotNull(handler);
        this.thread = thread;
        this.handler = handler;
    }

    @Override
    public boolean isCurrentThread() {
        return Thread.currentThread() == thread;
    }

    @Override
    public void postDelayed(long millis, Runnable command) {
        // The arguments are swapped to fit Handler.postDelayed(Runnable, long).
        handler.postDelayed(command, millis);
    }

    @Override
    public void cancel(@NonNull Runnable command) {
        // Removes all pending posts of this exact Runnable instance from this handler.
        handler.removeCallbacks(command);
    }

    @Override
    public void post(Runnable command) {
        handler.post(command);
    }
}
