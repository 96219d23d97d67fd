/*
 * Replaces [INPUT_TEXT_ID:key] tokens in a TextView with texts held by an InputManager. The first
 * text seen is cached as the template, so each call rebuilds from it rather than from an already
 * filled text.
 */
package app.action

import action.selection.TargetedAction
import android.widget.TextView
import androidx.annotation.IdRes
import app.filter2.ActionFilter
import app.input.InputManager

class InjectInputTextAction(
    @IdRes targetResId: Int,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter
) : TargetedAction(targetResId, nextActionCandidates, filter) {

    private var defaultText: String? = null

    fun injectInputTexts(textView: TextView, inputInternalManager: InputManager) {
        // Inside also, defaultText names the property, since the local is not yet in scope, so the
        // first view's text is stored for every later call.
        val defaultText = defaultText?: textView.text.toString().also { defaultText = it }

        var text = defaultText
        inputInternalManager.textKeys.forEach {key ->
            val targetTextFormat = TOKEN_WITHOUT_ARG.replace(ARG_TO_REPLACE, key)
            if(text.contains(targetTextFormat)) {
                inputInternalManager.getText(key)
                    ?.let {replaceText ->
                        text = text.replace(targetTextFormat, replaceText)
                    }
            }
        }
        textView.text = text
    }

    override fun toString(): String {
        return "InjectInputTextAction(defaultText=$defaultText)"
    }

    companion object {
        private const val TOKEN_WITHOUT_ARG = "[INPUT_TEXT_ID:%s]"
        private const val ARG_TO_REPLACE = "%s"
    }
}
