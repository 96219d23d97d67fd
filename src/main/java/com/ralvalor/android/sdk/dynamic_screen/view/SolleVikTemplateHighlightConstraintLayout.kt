package com.ralvalor.android.sdk.dynamic_screen.view

import app.config4.DebugParams.TemplateMode
import ui.outline.ViewOutliner
import app.sdk2.SolleVikSdk

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Outlines the children of its parent when shown in edit mode
 * or when the highlight template mode is enabled.
 *
 */
internal class SolleVikTemplateHighlightConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Outlining runs after super.onLayout, so the children already have their positions from
        // this pass.
        super.onLayout(changed, left, top, right, bottom)
        // Edit mode is checked first, so the layout editor preview never reads the SolleVikSdk
        // debug settings. In the running app, outlining only happens when the template mode is
        // HIGHLIGHT_VIEWS.
        if (isInEditMode) {
            ViewOutliner.outlineChildren(parent as ViewGroup)
        } else {
            val templateMode = SolleVikSdk.debugSettings.debugParams.templateMode
            if (templateMode == TemplateMode.HIGHLIGHT_VIEWS) {
                ViewOutliner.outlineChildren(parent as ViewGroup)
            }
        }
    }
}
