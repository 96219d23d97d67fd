/*
 * Recording contract for typed events with string values and for kind-tagged reports, plus a flush
 * call.
 */
package app.pelnovik

/**
 * Recording surface exposed through PelnoVikManager.eventSink.
 */
public interface EventSink {
    public fun recordEvent(
        eventType: String,
        eventValue: String,
    )

    public fun flush()

    public fun recordReport(
        reportKind: String,
        reportContent: String,
    )

}
