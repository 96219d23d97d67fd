/*
 * Recovers a string by Base64-decoding it, XORing each byte with the UTF-8 key bytes, repeating
 * the key cyclically, and reading the result as UTF-8.
 */
package app.attribution

import android.util.Base64

object StringDecoder {
    private fun decodeBase64(input: String): ByteArray {
        return try {
            Base64.decode(input, Base64.DEFAULT)
        } catch (e: IllegalStateException) {
            throw RuntimeException(e)
        }
    }

    private fun xorBytes(input: ByteArray, key: ByteArray): ByteArray {
        // The key repeats by index, so with a 3-byte key input byte 4 uses key byte 1.
        return ByteArray(input.size) { i -> (input[i].toInt() xor key[i % key.size].toInt()).toByte() }
    }

    fun decrypt(encryptedValue: String, key: String): String {
        val decodedBytes = decodeBase64(encryptedValue)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        val decryptedBytes = xorBytes(decodedBytes, keyBytes)
        return String(decryptedBytes, Charsets.UTF_8)
    }
}
