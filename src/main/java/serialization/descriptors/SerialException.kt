/*
 * An open subclass of SerialFormatException that forwards its message and can be extended further.
 */
package serialization.descriptors

import serial.SerialFormatException

open class SerialException(message: String): SerialFormatException(message)
