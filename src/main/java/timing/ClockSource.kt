/*
 * Time source that returns marks from which elapsed time can be measured.
 */
package timing

import kotlin.time.TimeMark

internal interface ClockSource {
    fun mark(): TimeMark
}
