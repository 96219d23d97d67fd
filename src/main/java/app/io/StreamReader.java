/*
 * Reads an InputStream to its end into a single byte array. It fills a queue of ever larger
 * buffers, then joins them, and caps the total at 2147483639 bytes.
 */
package app.io;

import app.base.Checks;

import app.math.IntArithmetic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

public final class StreamReader {

    /**
     * Every write is discarded after its arguments are checked.
     */
    private static final OutputStream NULL_OUTPUT_STREAM = new OutputStream() {
        public String toString() {
            return "ByteStreams.nullOutputStream()";
        }

        public void write(int b) {
        }

        public void write(byte[] b) {
            Checks.checkNotNull(b);
        }

        public void write(byte[] b, int off, int len) {
            Checks.checkNotNull(b);
            Checks.checkPositionIndexes(off, off + len, b.length);
        }
    };

    /**
     * If the first buffer alone holds everything it is returned without copying. Example: a first
     * buffer of 128 bytes with EOF after 50 gives copyOf truncated to 50, remaining -78, and the
     * loop never runs.
     */
    private static byte[] joinQueue(Queue<byte[]> queue, int totalLength) {
        if (queue.isEmpty()) {
            return new byte[0];
        } else {
            byte[] head = queue.remove();
            if (head.length == totalLength) {
                return head;
            } else {
                int remaining = totalLength - head.length;
                byte[] result = Arrays.copyOf(head, totalLength);

                int count;
                for (int toCopy = remaining; toCopy > 0; toCopy -= count) {
                    byte[] chunk = queue.remove();
                    count = Math.min(toCopy, chunk.length);
                    System.arraycopy(chunk, 0, result, totalLength - toCopy, count);
                }

                return result;
            }
        }
    }

    public static byte[] readAllBytes(InputStream in) throws IOException {
        Checks.checkNotNull(in);
        return readBytes(in, new ArrayDeque<>(20), 0);
    }

    private static byte[] readBytes(InputStream in, Queue<byte[]> bufs, int totalLen) throws IOException {
        // On the first call, totalLen 0 gives highestOneBit(0)*2 = 0, which is raised to the
        // 128-byte minimum.
        int bufSize = Math.min(8192, Math.max(128, Integer.highestOneBit(totalLen) * 2));

        // Buffer sizes grow fourfold below 4096 and twofold after that: 128, 512, 2048, 8192,
        // 16384, and so on.
        for (int bytesRemaining; totalLen < 2147483639; bufSize = IntArithmetic.saturatedMultiply(bufSize, bufSize < 4096 ? 4 : 2)) {
            // The last buffer is trimmed so the total never passes the cap.
            bytesRemaining = Math.min(bufSize, 2147483639 - totalLen);
            byte[] buf = new byte[bytesRemaining];
            bufs.add(buf);

            int r;
            for (int off = 0; off < bytesRemaining; off += r) {
                // A single read may return fewer bytes than asked, so this keeps reading until the
                // buffer is full or EOF.
                r = in.read(buf, off, bytesRemaining - off);
                if (r == -1) {
                    return joinQueue(bufs, totalLen);
                }
                totalLen += r;
            }
        }

        // After exactly filling the cap, one more read tells an exact fit apart from overflowing
        // input.
        if (in.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        } else {
            return joinQueue(bufs, 2147483639);
        }
    }
}
