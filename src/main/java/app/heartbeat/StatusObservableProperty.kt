/*
 * Delegate behind the emitter's status. Every assignment, even one that keeps the same value, is
 * logged with the session type and the old and new status. The initial DEAD value is not logged.
 */
package app.heartbeat

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class StatusObservableProperty(
    initialValue: HeartbeatEmitterAndroid.Status,
    private val owner: HeartbeatEmitterAndroid,
) : ObservableProperty<HeartbeatEmitterAndroid.Status>(initialValue) {

    override fun afterChange(
        property: KProperty<*>,
        oldValue: HeartbeatEmitterAndroid.Status,
        newValue: HeartbeatEmitterAndroid.Status,
    ) {
        owner.logger.log("sessions-kit", "HeartbeatEmitterAndroid#${owner.sessionType} | status changed from $oldValue to $newValue")
    }
}
