package app.logging

import G8.d_2

/**
 * Extension property to check if the logger level is set to TRACE.
 */
public val d_2.isTraceEnabled: Boolean get() = this.m()
