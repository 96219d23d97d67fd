package app.io.copy

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.InternalAPI
import kotlinx.io.InternalIoApi
import kotlinx.io.readTo
import java.io.OutputStream

/**
 * Copies everything readable from a [ByteReadChannel] into an [OutputStream]
 * and returns the number of bytes written.
 */
object ByteChannelCopier {

    // limit is only validated; the channel is copied until it is closed for reading
    @OptIn(InternalAPI::class, InternalIoApi::class)
    suspend fun copyTo(channel: ByteReadChannel, out: OutputStream, limit: Long = Long.MAX_VALUE): Long {
        // Only the sign of limit is checked; the loop below never compares copied against it.
        require(limit >= 0) { "Limit shouldn't be negative: $limit" }

        var copied = 0L

        while (true) {
            if (channel.isClosedForRead) break
            if (channel.readBuffer.exhausted()) channel.awaitContent()

            // Size is read before readTo drains the buffer into out; an empty buffer after
            // awaiting adds 0.
            copied += channel.readBuffer.buffer.size
            channel.readBuffer.buffer.readTo(out)
        }

        return copied
    }
}
