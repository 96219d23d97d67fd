/*
 * Creates a Scheduler bound to the main looper and its thread, with a new Handler on each call.
 */
package app.threading;

import android.os.Handler;
import android.os.Looper;

public class MainThreadSchedulerProvider {
    public Scheduler create() {
        Looper looper = Looper.getMainLooper();
        return new HandlerScheduler(looper.getThread(), new Handler(looper));
    }
}
