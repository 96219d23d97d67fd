/*
 * Maps Double directly to the encoder's and decoder's native double operations, described by a
 * primitive descriptor named kotlin.Double.
 */
package app.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DoubleSerializer : KSerializer<Double> {

    override val descriptor: SerialDescriptor = PrimitiveDescriptor(
        name = "kotlin.Double",
        kind = z8.e_2.d_2.a
    )

    override fun serialize(encoder: Encoder, value: Double) {
        encoder.encodeDouble(value)
    }

    override fun deserialize(decoder: Decoder): Double {
        return decoder.decodeDouble()
    }

}
