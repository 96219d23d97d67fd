package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A page's LinearLayout container of the corner family; the template outline (ui.outline.ViewOutliner)
 * tints it like SolleVikCornerView. Its caller uses only its type.
 */
class SolleVikCornerLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
