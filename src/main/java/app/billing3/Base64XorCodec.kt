/*
 * XORs a string's UTF-8 bytes with a repeating key and Base64-encodes the result. decryptXor
 * reverses those steps with the same key, because XOR undoes itself.
 */
package app.billing3

import android.util.Base64

internal object Base64XorCodec {
    @JvmStatic
    fun encryptXor(s: String, key: String): String {
        return encodeBase64(xorBytes(s.toByteArray(Charsets.UTF_8), key.toByteArray(Charsets.UTF_8)))
    }

    @JvmStatic
    fun decryptXor(s: String, key: String): String {
        return String(xorBytes(decodeBase64(s), key.toByteArray(Charsets.UTF_8)), Charsets.UTF_8)
    }

    private fun decodeBase64(s: String): ByteArray {
        try {
            return Base64.decode(s, 0)
        } catch (e: IllegalArgumentException) {
            throw RuntimeException(e)
        }
    }

    private fun encodeBase64(bytes: ByteArray): String {
        // Flag 0 inserts line breaks into the output, and the regex strips all whitespace so the
        // result is a single line.
        return Base64.encodeToString(bytes, 0).replace("\\s".toRegex(), "")
    }

    /**
     * Key bytes repeat cyclically, so 5 data bytes with a 2-byte key use key indices 0,1,0,1,0.
     */
    private fun xorBytes(data: ByteArray, key: ByteArray): ByteArray {
        val result = ByteArray(data.size)
        for (i in data.indices) {
            result[i] = ((data[i].toInt()) xor (key[i % key.size].toInt())).toByte()
        }
        return result
    }
}
