/*
 * Collects doubles into a buffer seeded with existing data and grows it as needed. build returns a
 * copy trimmed to the written count.
 */
package app.serialization

class DoubleArrayBuilder(bufferWithData: DoubleArray) : PrimitiveArrayBuilder<DoubleArray>() {

    private var buffer: DoubleArray = bufferWithData

    init {
        // Runs before size is set but reads only buffer. A 3-element input grows to 10 slots while
        // size stays 3.
        ensureCapacity(10)
    }

    private var size: Int = bufferWithData.size

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // Grows to the larger of the request and double the current length; 10 slots needing
            // 11 become 20.
            buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
        }
    }

    override fun position(): Int {
        return size
    }

    fun append(value: Double) {
        ensureExtraCapacity()
        buffer[position()] = value
        size++
    }

    override fun build(): DoubleArray {
        return buffer.copyOf(position())
    }

}
