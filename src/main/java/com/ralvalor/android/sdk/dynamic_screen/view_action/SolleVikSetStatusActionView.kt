/*
 * Builds a SetStatusAction from XML. The target id, key and boolean status come from attributes at
 * construction, and the three setters may replace them. onFinishInflate fixes their current values
 * together with next-action candidates and a filter taken from the child views. Until then
 * getAction throws IllegalStateException, and setter calls after inflation leave the built action
 * unchanged.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.IdRes
import app.action.ScreenAction
import app.action.SetStatusAction
import com.ralvalor.android.sdk.dynamic_screen.R

/**
 * [ViewGroup] wrapping a [SetStatusAction].
 */
class SolleVikSetStatusActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), SolleVikActionView {

    companion object {
        const val ds_setStatusTarget: String = "ds_target"
        const val ds_setStatusKey = "ds_setStatusKey"
        const val ds_setStatusValue = "ds_setStatusValue"
    }

    @IdRes
    private var targetResId: Int = 0
    private var key: String? = null
    private var status: Boolean = false
    private var inflatedAction: SetStatusAction? = null

    init {
        extractAttrs(context, attrs, defStyleAttr)
    }

    private fun extractAttrs(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) {
        // A missing ds_setStatusValue reads as false and a missing ds_target as 0, while a missing
        // ds_setStatusKey leaves key null.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SolleVikSetStatusActionView, defStyleAttr, 0)
        targetResId = array.getResourceId(R.styleable.SolleVikSetStatusActionView_ds_target, 0)
        key = array.getString(R.styleable.SolleVikSetStatusActionView_ds_setStatusKey)
        status = array.getBoolean(R.styleable.SolleVikSetStatusActionView_ds_setStatusValue, false)
        array.recycle()
    }

    override fun getAction(): ScreenAction {
        return inflatedAction ?: error("getAction should be called after inflate")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val children = SolleVikActionViewUtils.collectChildren(this)

        // key must be set by the attribute or by setKey before this point, or the !! throws
        // NullPointerException and inflation fails.
        inflatedAction = SetStatusAction(
            targetResId = targetResId,
            key = key!!,
            status = status,
            nextActionCandidates = SolleVikActionViewUtils.extractNextActionCandidates(children),
            filter = SolleVikActionViewUtils.extractFilter(children)
        )
    }

    /**
     * Empty layout: child views are never positioned.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // No layout.
    }

    /**
     * Sets the status to set.
     */
    fun setStatus(status: Boolean) {
        this.status = status
    }

    /**
     * Sets the key associated with the status to set.
     */
    fun setKey(state: String) {
        // The argument, though named state, becomes the key, not the status.
        key = state
    }

    /**
     * Sets the target resource when the [SetStatusAction] is executed.
     */
    fun setTargetResId(@IdRes targetResId: Int) {
        this.targetResId = targetResId
    }
}
