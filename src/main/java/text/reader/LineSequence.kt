/*
 * Presents a BufferedReader's lines as a lazy sequence, reading one line at a time. hasNext reads
 * ahead and caches the line, and next hands that line out and clears the cache.
 */
package text.reader

import java.io.BufferedReader

internal class LineSequence(private val reader: BufferedReader) : Sequence<String> {
    override fun iterator(): Iterator<String> = object : Iterator<String> {
        private var nextValue: String? = null
        private var done = false

        override fun hasNext(): Boolean = advance()

        override fun next(): String = if (hasNext()) nextValue.also { nextValue = null } ?: throw NoSuchElementException() else throw NoSuchElementException()

        // Reads only when nothing is cached and the end has not been seen; once readLine returns
        // null, done prevents any further reads.
        private fun advance(): Boolean {
            if (nextValue == null && !done && reader.readLine().also { line ->
                    nextValue = line
                } == null) {
                done = true
            }
            return nextValue != null
        }
    }
}
