/*
 * Each call gives a new EventLogger with its own, initially unset callback.
 */
package eventlog

class EventLoggerFactory {
    fun create(): EventLogger = EventLogger()
}
