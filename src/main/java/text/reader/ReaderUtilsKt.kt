/*
 * Reader helpers that build a single-use line sequence, read all lines or all text, and copy a
 * reader into a writer.
 */
package text.reader

import java.io.BufferedReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer

/**
 * constrainOnce makes a second iteration throw, because the reader's lines can be consumed only
 * once.
 */
internal fun BufferedReader.lineSequence(): Sequence<String> = LineSequence(this).constrainOnce()

internal fun Reader.readLines(): List<String> {
    val list = ArrayList<String>()

    this.forEachLine(action = list::add)

    return list
}

/**
 * The reader is read to its end but not closed here.
 */
internal fun Reader.readText(): String {
    val sw = StringWriter()
    this.copyTo(sw)

    return sw.toString()
}

/**
 * Copies in bufferSize chunks until read returns -1 and returns the total number of characters
 * copied; the writer is neither flushed nor closed.
 */
internal fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var charsCopied: Long = 0
    val buffer = CharArray(bufferSize)

    var chars: Int
    while (this.read(buffer).also { chars = it } >= 0) {
        out.write(buffer, 0, chars)
        charsCopied += chars
    }

    return charsCopied
}

// Reads every line and closes the reader afterwards
internal fun Reader.forEachLine(action: (String) -> Unit) {
    this.buffered().use { it.lineSequence().forEach(action) }
}
