package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.R
import v4.a_2 as SolleVikAction
import v4.g as CustomViewAction
import w4.d_2 as SolleVikFilter

/**
 * Declare the custom view display action bound to [SolleVikFilter].
 *
 * It's used to replace and display custom view action inside wanted target
 * component when criterions are valid.
 */
class SolleVikCustomViewActionView : ViewGroup, SolleVikActionView {

    companion object {
        const val ds_customViewActionTarget = "ds_target"
        const val ds_customViewId = "ds_customScreenId"
    }

    @IdRes
    private var targetResId: Int = 0
    private var customViewId: String? = null
    private var action: CustomViewAction? = null

    override fun getAction(): SolleVikAction =
        action ?: throw IllegalStateException("getAction should be called after inflate.")

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        extractAttrs(context, set)
    }

    private fun extractAttrs(context: Context, set: AttributeSet?) {
        // Without attributes, targetResId stays 0 and customViewId stays null until the setters
        // are called.
        if (set == null) return

        val typedArray = context.obtainStyledAttributes(set, R.styleable.S0, 0, 0)
        try {
            targetResId = typedArray.getResourceId(R.styleable.U0, 0)
            customViewId = typedArray.getString(R.styleable.T0)
        } finally {
            // Runs in finally so the TypedArray is recycled even if reading an attribute throws.
            typedArray.recycle()
        }
    }

    /**
     * The action is built once, here, after the children are inflated, because its filter comes
     * from those children. Before this, getAction throws. customViewId must be set by then, from
     * XML or setCustomViewId, or the !! throws.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        val children = SolleVikActionViewUtils.collectChildren(this)
        action = CustomViewAction(
            targetResId = targetResId,
            filter = SolleVikActionViewUtils.extractFilter(children),
            customViewId = customViewId!!
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) = Unit // Do nothing. It's only purpose is to give filter and display a replace view action.

    /**
     * @param customViewId the id who mapped where to display the custom view.
     */
    fun setCustomViewId(customViewId: String?) {
        // This only takes effect if called before onFinishInflate, because the action is not
        // rebuilt afterwards.
        this.customViewId = customViewId
    }

    /**
     * @param targetResId the target id who will be replaced by custom view.
     */
    fun setTargetResId(@IdRes targetResId: Int) {
        // This only takes effect if called before onFinishInflate, because the action is not
        // rebuilt afterwards.
        this.targetResId = targetResId
    }
}
