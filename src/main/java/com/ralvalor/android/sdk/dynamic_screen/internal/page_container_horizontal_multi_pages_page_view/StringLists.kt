package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

/**
 * Splits a comma-separated list of ids, as a survey question's answer ids are written.
 */
internal object StringLists {
    fun split(value: String): List<String> = value.split(',').map { it.trim() }.filter { it.isNotEmpty() }
}
