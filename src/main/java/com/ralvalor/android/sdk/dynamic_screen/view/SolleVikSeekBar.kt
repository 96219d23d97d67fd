package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * The seek bar a page declares for a survey question; its progress is the answer.
 */
class SolleVikSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SeekBar(context, attrs)
