/*
 * A compile-time false flag plus four per-thread DecimalFormat slots.
 */
package timing

import java.text.DecimalFormat

private const val enabled = false

private val formatters = Array<ThreadLocal<DecimalFormat>>(4) { ThreadLocal() }

@Suppress("unused")
internal fun isEnabled() = enabled
