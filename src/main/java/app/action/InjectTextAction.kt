/*
 * Sets a fixed string on a target view, first passing it through the billing token formatter when
 * a billing action is attached. injectText runs that formatting, then either parses the result as
 * legacy-mode HTML or assigns it raw, depending on the flag passed in rather than the action's own
 * isHtmlParsingDisabled.
 */
package app.action

import action.selection.TargetedAction
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.text.HtmlCompat
import app.action.InjectBillingTextAction.InAppProductDetailsProvider
import app.action.InjectBillingTextAction.PriceTextFormatter
import app.billing2.InAppProductId
import app.filter2.ActionFilter

class InjectTextAction(
    @IdRes targetResId: Int,
    val textString: String,
    disableHtmlParsing: Boolean,
    private val billingActionToExecuteBefore: InjectBillingTextAction?,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter
) : TargetedAction(targetResId, nextActionCandidates, filter) {

    private val targetViewResId: Int = targetResId

    var isHtmlParsingDisabled: Boolean = disableHtmlParsing
        private set

    companion object InjectTextActionCompanion {
        fun injectText(
            injectTextAction: InjectTextAction,
            inAppProductDetailsProvider: InAppProductDetailsProvider,
            view: View,
            stringToInject: String,
            disableHtmlParsing: Boolean
        ) {
            var text = stringToInject
            // Only the attached billing action's sku and fallback values are used; with no such
            // action, bracketed billing tokens stay in the text.
            injectTextAction.billingActionToExecuteBefore?.let {
                val inAppProductId = InAppProductId(it.sku)
                text = PriceTextFormatter.formatText(
                    text,
                    inAppProductDetailsProvider,
                    inAppProductId,
                    it.priceWithCurrency,
                    it.subscriptionDuration,
                    it.freeTrialPeriodInDays
                )
            }

            // Views that are not TextViews are left unchanged, though the billing formatting above
            // still runs.
            if(view is TextView) {
                // Billing values are substituted before parsing, so any markup they contain is
                // parsed as HTML too.
                if (!disableHtmlParsing) {
                    val parsedText = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    view.text = parsedText
                } else {
                    view.text = text
                }
            }
        }
    }

    override fun toString(): String {
        return "InjectTextAction(textString='${textString}', enableHtmlParsing='$isHtmlParsingDisabled')"
    }
}
