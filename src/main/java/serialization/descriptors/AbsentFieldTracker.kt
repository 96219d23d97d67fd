/*
 * Wraps a SerialDelegate that is given readIfAbsent as its callback; isAbsent reports the outcome
 * of the latest callback.
 */
package serialization.descriptors

import app.serialization.SerialDelegate
import kotlinx.serialization.descriptors.SerialDescriptor

class AbsentFieldTracker(descriptor: SerialDescriptor) {

    private var absent: Boolean = false
    private val delegate = SerialDelegate(descriptor, ::readIfAbsent)

    private fun readIfAbsent(descriptor: SerialDescriptor, index: Int): Boolean {
        // Each call overwrites the flag; an optional element always yields false.
        absent = !descriptor.isElementOptional(index) && descriptor.getElementDescriptor(index).b()
        return absent
    }

    val isAbsent: Boolean get() = absent

    fun markRead(index: Int) {
        delegate.mark(index)
    }

    fun nextIndex(): Int = delegate.nextIndex()
}
