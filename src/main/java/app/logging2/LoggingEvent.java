/*
 * Holds the data of one logging call: level, logger and its name, message, argument array,
 * throwable, markers, timestamp and thread name. QueueAppender fills it through the setters and
 * queues it. Level and logger are the only fields with getters here.
 */
package app.logging2;

import app.markers.Marker;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.helpers.j;

/**
 * A single recorded logging call.
 */
public class LoggingEvent implements LogEvent {
    Level level;
    j logger;

    String message;

    String loggerName;

    List<Marker> markers;

    Object[] argumentArray;

    Throwable throwable;
    /**
     * Holds wall-clock milliseconds taken when QueueAppender creates the event.
     */
    long timeStamp;
    String threadName;

    /**
     * Null markers are ignored. The list is created lazily with room for two, so markers stays
     * null until the first non-null marker is added.
     */
    public void addMarker(Marker marker) {
        if (marker == null) {
            return;
        }
        if (markers == null) {
            markers = new ArrayList<>(2);
        }
        markers.add(marker);

    }

    public Level getLevel() {
        return level;
    }

    public j getLogger() {
        return logger;
    }

    public void setArgumentArray(Object[] argumentArray) {
        this.argumentArray = argumentArray;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setLogger(j logger) {
        this.logger = logger;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
