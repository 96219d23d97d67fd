/*
 * A narrower SerialException that carries only a message and adds no behavior.
 */
package serialization.descriptors

class SerialDataException(message: String) : SerialException(message)
