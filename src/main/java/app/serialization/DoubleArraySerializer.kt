/*
 * Serializes DoubleArray element by element through a shared array-serializer base. Decoding
 * appends each element to a DoubleArrayBuilder, encoding writes the first size entries by index,
 * and an existing array can seed a builder.
 */
package app.serialization

import kotlinx.serialization.KSerializer

object DoubleArraySerializer : KSerializer<DoubleArray>, PrimitiveArraySerializer<Double, DoubleArray, DoubleArrayBuilder>(
    primitiveSerializer = y8.a_2.D(kotlin.jvm.internal.k.a)
) {
    override fun empty(): DoubleArray {
        return DoubleArray(0)
    }

    override fun readElement(decoder: A8.d_2, index: Int, builder: DoubleArrayBuilder, checkIndex: Boolean) {
        builder.append(decoder.G(descriptor, index))
    }

    override fun writeContent(encoder: A8.f_2, content: DoubleArray, size: Int) {
        // Writes indices 0 to size-1, so size must not exceed content.size.
        for (i in 0..<size) {
            encoder.G(descriptor, i, content[i])
        }
    }

    override fun toBuilder(content: DoubleArray): DoubleArrayBuilder {
        return DoubleArrayBuilder(bufferWithData = content)
    }

    override fun collectionSize(content: DoubleArray): Int {
        return content.size
    }

}
