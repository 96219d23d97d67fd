/*
 * Builds an OnBoardingCompleteAction from XML. The constructor reads only the target id,
 * setTargetResId can overwrite it, and onFinishInflate combines it with next-action candidates and
 * a filter taken from the child views. getAction throws IllegalStateException before that point,
 * and later calls to setTargetResId do not change the built action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import app.action.OnBoardingCompleteAction
import app.action.ScreenAction
import com.ralvalor.android.sdk.dynamic_screen.R

/**
 * Represents an [OnBoardingCompleteAction] to be attached to a [View] as a [ViewGroup].
 */
class SolleVikOnBoardingCompleteActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), SolleVikActionView {

    companion object {
        const val ds_onBoardingCompleteActionTarget: String = "ds_target"
    }

    private var inflatedAction: OnBoardingCompleteAction? = null

    @IdRes
    private var targetResId: Int = 0

    init {
        extractAttrs(context, attrs)
    }

    private fun extractAttrs(context: Context, attrs: AttributeSet?) {
        // Without attributes, targetResId keeps its default of 0.
        if (attrs == null) return

        // Passes 0 as the style attribute, so the constructor's defStyleAttr has no effect on the
        // values read.
        context.obtainStyledAttributes(attrs, R.styleable.SolleVikOnBoardingCompleteActionView, 0, 0)
            .apply {
                // The finally block recycles the typed array even when reading the attribute
                // throws.
                try {
                    targetResId = getResourceId(R.styleable.SolleVikOnBoardingCompleteActionView_ds_target, 0)
                } finally {
                    recycle()
                }
            }
    }

    override fun getAction(): ScreenAction {
        return inflatedAction ?: error("getAction should be called after inflate.")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val children = SolleVikActionViewUtils.collectChildren(this)
        inflatedAction = OnBoardingCompleteAction(
            targetResId = targetResId,
            nextActionCandidates = SolleVikActionViewUtils.extractNextActionCandidates(children),
            filter = SolleVikActionViewUtils.extractFilter(children)
        )
    }

    /**
     * Empty layout: child views are never positioned.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // No layout.
    }

    /**
     * Sets the target resource when the [OnBoardingCompleteAction] is executed.
     */
    fun setTargetResId(@IdRes targetResId: Int) {
        this.targetResId = targetResId
    }
}
