/*
 * Holds one shared ByteBuffer pool that every getPool call returns.
 */
package app.buffers

import java.nio.ByteBuffer
import pool.buffer.ByteBufferPool
import pool.buffer.Pool

private val pool: Pool<ByteBuffer> = ByteBufferPool(2048, 1024 * 4 + 2)

fun getPool(): Pool<ByteBuffer> {
    return pool
}
