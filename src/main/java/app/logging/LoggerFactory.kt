package app.logging

import G8.d_2
import G8.f_2

/**
 * Creates a logger instance with the specified name.
 *
 * @param name The name of the logger.
 * @return The logger instance.
 */
public fun createLogger(name: String): d_2 =
    f_2.k(name)
