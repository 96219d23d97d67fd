/*
 * Presents a ByteArray as a MutableCollection of UByte without copying it. Reads and indexed
 * writes go straight to the backing array, while every size-changing mutator throws
 * UnsupportedOperationException. Each member delegates to a private companion helper that takes
 * the storage array.
 */
package ubyte

/**
 * An unsigned 8-bit bytes array
 */
inline class UByteArray internal constructor(private val storage: ByteArray) : MutableCollection<UByte> {

    // Creates an array of the given size, all elements zero
    constructor(size: Int) : this(ByteArray(size))

    companion object {

        private fun containsByte(storage: ByteArray, element: Byte): Boolean {
            return storage.contains(element)
        }

        private fun containsAllElements(storage: ByteArray, elements: Collection<UByte>): Boolean {
            if (elements.isEmpty()) return true
            // The cast lets the is-check reject non-UByte elements that reach here through
            // unchecked generics. Every element triggers a linear scan of the array. An empty
            // argument returns true.
            for (element in elements as Collection<*>) {
                if (element !is UByte || !containsByte(storage, element.toByte())) return false
            }
            return true
        }

        private fun equalsStorage(storage: ByteArray, other: Any?): Boolean {
            if (other !is UByteArray) return false
            // Array != compares references, so two wrappers are equal only when they share the
            // same array. Wrappers over distinct arrays with identical bytes are unequal, although
            // their hashCodes match.
            if (storage != other.storage) return false
            return true
        }

        private fun getElement(storage: ByteArray, index: Int): UByte {
            // Reinterprets the bits: a stored -1 reads as 255u, and -128 reads as 128u.
            return storage[index].toUByte()
        }


        private fun storageSize(storage: ByteArray): Int {
            return storage.size
        }


        private fun storageHashCode(storage: ByteArray): Int {
            return storage.contentHashCode()
        }


        private fun storageIsEmpty(storage: ByteArray): Boolean {
            return storage.size == 0
        }


        private fun storageIterator(storage: ByteArray): MutableIterator<UByte> {
            return UByteArrayIterator(storage)
        }


        private fun setElement(storage: ByteArray, index: Int, value: Byte) {
            storage[index] = value
        }


        private fun storageToString(storage: ByteArray): String {
            // Prints the signed bytes, so an array holding 255u shows as
            // "UByteArray(storage=[-1])".
            return "UByteArray(storage=${ storage.contentToString() })"
        }
    }

    operator fun get(index: Int): UByte = getElement(storage, index)

    /**
     * Stores the signed form: 200u becomes -56 in storage.
     */
    operator fun set(index: Int, value: UByte) = setElement(storage, index, value.toByte())

    override val size: Int get() = storageSize(storage)

    override fun containsAll(elements: Collection<UByte>): Boolean {
        return containsAllElements(storage, elements)
    }

    override fun equals(other: Any?): Boolean {
        return equalsStorage(storage, other)
    }

    override fun hashCode(): Int {
        return storageHashCode(storage)
    }


    override fun isEmpty(): Boolean {
        return storageIsEmpty(storage)
    }


    override fun iterator(): MutableIterator<UByte> {
        return storageIterator(storage)
    }


    override fun toString(): String {
        return storageToString(storage)
    }


    override fun add(element: UByte): Boolean { throw UnsupportedOperationException("Operation is not supported for read-only collection") }

    override fun addAll(elements: Collection<UByte>): Boolean { throw UnsupportedOperationException("Operation is not supported for read-only collection") }

    override fun clear() { throw UnsupportedOperationException("Operation is not supported for read-only collection") }

    override fun contains(element: UByte): Boolean {
        // Comparing the signed forms is equivalent to comparing the unsigned values, because
        // toByte is one-to-one.
        return containsByte(storage, element.toByte())
    }

    override fun remove(element: UByte): Boolean { throw UnsupportedOperationException("Operation is not supported for read-only collection") }

    override fun removeAll(elements: Collection<UByte>): Boolean { throw UnsupportedOperationException("Operation is not supported for read-only collection") }

    override fun retainAll(elements: Collection<UByte>): Boolean { throw UnsupportedOperationException("Operation is not supported for read-only collection") }






    private class UByteArrayIterator(private val array: ByteArray) : MutableIterator<UByte> {
        private var index = 0

        fun nextByte(): Byte {
            // Reading past the end throws, with the failing index as the message.
            if (index >= array.size) throw NoSuchElementException(index.toString())
            // Returns the current byte, then advances.
            return array[index++]
        }

        override fun hasNext(): Boolean {
            return index < array.size
        }

        override fun next(): UByte {
            return nextByte().toUByte()
        }

        override fun remove() { throw UnsupportedOperationException("Operation is not supported for read-only collection") }
    }
}
