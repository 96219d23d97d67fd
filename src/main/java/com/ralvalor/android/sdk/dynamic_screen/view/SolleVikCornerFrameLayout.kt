package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A page's FrameLayout container of the corner family; the template outline (ui.outline.ViewOutliner)
 * tints it like SolleVikCornerView. Its caller uses only its type.
 */
class SolleVikCornerFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
