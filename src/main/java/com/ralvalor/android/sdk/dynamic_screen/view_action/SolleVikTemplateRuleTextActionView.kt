/*
 * Produces a BackAction. The constructor reads only the target id from XML, setTargetResId may
 * overwrite it, and onFinishInflate combines it with next-action candidates and a filter taken
 * from the child views. getAction throws IllegalStateException before inflation finishes, and the
 * built action ignores later setter calls.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.IdRes
import app.action.BackAction
import app.action.ScreenAction
import com.ralvalor.android.sdk.dynamic_screen.R

class SolleVikTemplateRuleTextActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), SolleVikActionView {

    companion object {
        const val ds_templateRuleTextActionTarget: String = "ds_target"
    }

    @IdRes
    private var targetResId: Int = 0
    private var inflatedAction: BackAction? = null

    init {
        extractAttrs(context, attrs)
    }

    private fun extractAttrs(context: Context, attrs: AttributeSet?) {
        // Without attributes targetResId stays 0, and because the style attribute passed below is
        // 0, the constructor's defStyleAttr is not consulted.
        if (attrs == null) return

        context.obtainStyledAttributes(attrs, R.styleable.SolleVikTemplateRuleTextActionView, 0, 0)
            .apply {
                // The finally block recycles the typed array even if reading the attribute throws.
                try {
                    targetResId = getResourceId(R.styleable.SolleVikTemplateRuleTextActionView_ds_target, 0)
                } finally {
                    recycle()
                }
            }
    }

    override fun getAction(): ScreenAction {
        return inflatedAction ?: error("getAction should be called after inflate")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val children = SolleVikActionViewUtils.collectChildren(this)

        inflatedAction = BackAction(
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
     * Sets the target resource when the [BackAction] is executed.
     */
    fun setTargetResId(@IdRes targetResId: Int) {
        this.targetResId = targetResId
    }
}
