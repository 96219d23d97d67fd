package eventlog

/**
 * The dynamic-screen SDK's event-log component; nothing reads from it yet.
 */
class EventLogger
