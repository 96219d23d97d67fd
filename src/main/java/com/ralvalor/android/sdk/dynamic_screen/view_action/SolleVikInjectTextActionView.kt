/*
 * Turns an XML-declared view into an InjectTextAction. The constructor reads the target id, text
 * and HTML flag from attributes, and the setters may overwrite them. onFinishInflate then fixes
 * the current values, together with data taken from the child views, into one action. Setters
 * called after onFinishInflate no longer affect the action that getAction returns, and getAction
 * throws IllegalStateException until onFinishInflate has run.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.IdRes
import app.action.InjectBillingTextAction
import app.action.InjectTextAction
import app.action.ScreenAction
import com.ralvalor.android.sdk.dynamic_screen.R

/**
 * [ViewGroup] wrapping an [InjectTextAction].
 */
class SolleVikInjectTextActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), SolleVikActionView {

    companion object {
        const val ds_injectTextTarget: String = "ds_target"
        const val ds_injectTextString: String = "ds_injectTextString"
        const val ds_injectTextDisableHtmlParsing: String = "ds_injectTextDisableHtmlParsing"
    }

    @IdRes
    private var targetResId: Int = 0
    private var disableHtmlParsing = false
    private var textString: String? = null
    private var embeddedInjectBillingActions: InjectBillingTextAction? = null
    private var inflatedAction: InjectTextAction? = null

    init {
        extractAttrs(context, attrs, defStyleAttr)
    }

    private fun extractAttrs(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) {
        // With a null attrs set the typed array holds only defaults, so targetResId becomes 0 and
        // textString null; the text must then come from setStringToInject before inflation
        // finishes.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SolleVikInjectTextActionView, defStyleAttr, 0)
        targetResId = array.getResourceId(R.styleable.SolleVikInjectTextActionView_ds_target, 0)
        disableHtmlParsing = array.getBoolean(R.styleable.SolleVikInjectTextActionView_ds_injectTextDisableHtmlParsing, false)
        textString = array.getString(R.styleable.SolleVikInjectTextActionView_ds_injectTextString)
        array.recycle()
    }

    private fun extractFirstBillingAction(children: List<View>): InjectBillingTextAction? {
        // map calls getAction on every billing child, not only the first, so any such child whose
        // action is not yet built throws. A child returning another action type fails the cast
        // with ClassCastException. With two billing children, only the first one's action is kept.
        return children
            .filterIsInstance<SolleVikInjectBillingTextActionView>()
            .map { it.getAction() as InjectBillingTextAction }
            .firstOrNull()
    }

    /**
     * Enables or disables the parsing of HTML tags inside the `text` attribute.
     *
     * @param enable The **parsing** is enabled if set to **true**; disabled otherwise.
     */
    fun enableHtmlParsing(enable: Boolean) {
        // Stored inverted: enable = true leaves disableHtmlParsing false.
        disableHtmlParsing = !enable
    }

    override fun getAction(): ScreenAction {
        return inflatedAction ?: error("getAction should be called after inflate")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val children = SolleVikActionViewUtils.collectChildren(this)

        embeddedInjectBillingActions = extractFirstBillingAction(children)

        // textString must be non-null here, otherwise the !! throws NullPointerException during
        // inflation.
        inflatedAction = InjectTextAction(
            targetResId = targetResId,
            textString = textString!!,
            disableHtmlParsing = disableHtmlParsing,
            billingActionToExecuteBefore = embeddedInjectBillingActions,
            nextActionCandidates = SolleVikActionViewUtils.extractNextActionCandidates(children),
            filter = SolleVikActionViewUtils.extractFilter(children)
        )
    }

    /**
     * Child views are never positioned; the view only holds action data.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // No layout.
    }

    /**
     * Sets the string to inject into the [View].
     */
    fun setStringToInject(stringToInject: String) {
        this.textString = stringToInject
    }

    /**
     * Sets the target resource when the [InjectTextAction] is getting called.
     */
    fun setTargetResId(@IdRes targetResId: Int) {
        this.targetResId = targetResId
    }
}
