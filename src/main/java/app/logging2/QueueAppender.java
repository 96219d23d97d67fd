/*
 * Records each logging call as a LoggingEvent appended to a caller-supplied queue instead of
 * writing output. The constructor stores the logger and caches the name returned by its c(). p()
 * builds the event with the current time, thread name, level, marker, message, arguments and
 * throwable.
 */
package app.logging2;

import app.markers.Marker;

import java.util.Queue;

import org.slf4j.helpers.j;

/**
 * Logger that records every logging call as a LoggingEvent in a queue.
 */
public class QueueAppender extends org.slf4j.helpers.d_2 {
    j logger;
    String loggerName;
    Queue<LoggingEvent> queue;

    public QueueAppender(j logger,
                         Queue<LoggingEvent> queue) {
        this.logger = logger;
        this.loggerName = logger.c();
        this.queue = queue;
    }


    /**
     * Each of the five boolean overrides that follow returns true unconditionally.
     */
    @Override
    public boolean d() {
        return true;
    }

    @Override
    public boolean g() {
        return true;
    }

    @Override
    public boolean j() {
        return true;
    }

    @Override
    public boolean k() {
        return true;
    }

    @Override
    public boolean m() {
        return true;
    }

    @Override
    public String o() {
        return loggerName;
    }

    @Override
    protected void p(Level level, Marker marker, String s, Object[] objects, Throwable throwable) {
        LoggingEvent event = new LoggingEvent();
        event.setTimeStamp(System.currentTimeMillis());
        event.setLevel(level);

        event.setLogger(this.logger);
        event.setLoggerName(this.loggerName);

        if (marker != null) {
            event.addMarker(marker);
        }

        event.setMessage(s);

        event.setThreadName(Thread.currentThread().getName());
        // The argument array is stored without copying, so later changes by the caller show in the
        // queued event.
        event.setArgumentArray(objects);
        event.setThrowable(throwable);

        queue.add(event);
    }
}
