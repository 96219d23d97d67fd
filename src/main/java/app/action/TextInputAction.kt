/*
 * Checks a text field against optional minimum and maximum lengths and stores its text in an
 * InputManager under inputTextId. The constructor rejects negative limits, a minimum above a
 * nonzero maximum, and any set limit that has no error message. bindInput attaches a watcher that
 * rechecks the text after every edit, then sets or clears the field error and stores either the
 * text or null. It finishes by filling the field from the stored text, and that fill also runs
 * through the watcher.
 */
package app.action

import action.selection.TargetedAction
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.annotation.IdRes
import app.filter2.ActionFilter
import app.input.InputManager

internal class TextInputAction(
    @IdRes targetResId: Int,
    private val inputTextId: String,
    private val inputTextMinLength: Int,
    private val inputTextMaxLength: Int,
    private val inputTextMinError: String?,
    private val inputTextMaxError: String?,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter,
) : TargetedAction(targetResId, nextActionCandidates, filter) {

    /**
     * A length of 0 means no limit; the checks run in this order, so a negative minimum is
     * reported before any problem with the maximum.
     */
    init {
        validateMinLength()
        validateMaxLength()
        checkMinErrorRequired()
        checkMaxErrorRequired()
    }

    private fun checkMaxErrorRequired() {
        if (inputTextMaxLength > 0 && inputTextMaxError.isNullOrEmpty()) {
            throw IllegalStateException(
                "InputTextMaxError must not be null or empty because InputTextMaxLength is set"
            )
        }
    }

    private fun validateMaxLength() {
        if (inputTextMaxLength < 0) {
            throw IllegalStateException("InputTextMaxLength must not be negative")
        }

        // A maximum of 0 skips this check: for example min 5 and max 3 throws, while min 5 and max
        // 0 passes.
        if (inputTextMaxLength != 0 && inputTextMinLength > inputTextMaxLength) {
            throw IllegalStateException(
                "InputTextMaxLength must not be smaller than InputTextMinLength"
            )
        }
    }

    private fun checkMinErrorRequired() {
        if (inputTextMinLength > 0 && inputTextMinError.isNullOrEmpty()) {
            throw IllegalStateException(
                "InputTextMinError must not be null or empty because InputTextMinLength is set"
            )
        }
    }

    private fun validateMinLength() {
        if (inputTextMinLength < 0) {
            throw IllegalStateException("InputTextMinLength must not be negative")
        }

        // Same condition as in validateMaxLength; since validateMinLength runs first, this is the
        // message a min above max actually raises.
        if (inputTextMaxLength != 0 && inputTextMinLength > inputTextMaxLength) {
            throw IllegalStateException(
                "InputTextMinLength must not be greater than InputTextMaxLength"
            )
        }
    }

    /**
     * Becomes true the first time the text reaches the minimum length, and nothing here resets it,
     * so it stays set for later edits and for later bindInput calls.
     */
    private var minLengthReached = false

    fun bindInput(editText: EditText, inputManager: InputManager) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val string = s.toString()
                var isValid = true

                if (inputTextMinLength != 0) {
                    if (string.length >= inputTextMinLength) {
                        minLengthReached = true
                    }

                    // With min 3, typing "ab" shows no error, "abc" sets the latch, and deleting
                    // back to "ab" then shows the min error.
                    if (string.length < inputTextMinLength) {
                        isValid = false

                        // The min error is only shown once the user has reached the min length before
                        if (minLengthReached) {
                            editText.error = inputTextMinError
                        }
                    }
                }

                if (inputTextMaxLength != 0) {
                    // Unlike the minimum, a text that is too long shows its error at once, without
                    // waiting for a latch.
                    if (string.length > inputTextMaxLength) {
                        isValid = false
                        editText.error = inputTextMaxError
                    }
                }

                // Only text that passes every set limit is stored; any failure stores null under
                // the id, so the previous text does not remain.
                if (isValid) {
                    editText.error = null
                    inputManager.putText(inputTextId, string)
                } else {
                    inputManager.putText(inputTextId, null)
                }
            }
        })

        editText.setText(inputManager.getText(inputTextId))
    }

    /**
     * Labelled InputTextAction rather than by the class name, and includes the current latch
     * state.
     */
    override fun toString(): String {
        return ("InputTextAction(inputTextId='" + inputTextId + '\'' +
                ", inputTextMinLength=" + inputTextMinLength +
                ", inputTextMaxLength=" + inputTextMaxLength +
                ", inputTextMinError=" + inputTextMinError +
                ", inputTextMaxError=" + inputTextMaxError +
                ", inputTextMinLengthReached=" + minLengthReached +
                ')'
                )
    }
}
