/*
 * Decides whether a view holds sensitive input; only TextViews are inspected, and the checks run
 * in a fixed order that stops at the first one returning true. Every check first asks
 * ExceptionGuard whether it is disabled and returns false if so, and any Throwable inside a check
 * goes to ExceptionGuard.handleError and yields false. Most checks compare the view's inputType or
 * transformation method, while the card and email checks read the current text through
 * Utility.getText and test it with a Luhn checksum or Android's email pattern.
 */
package inputcheck

import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.widget.TextView
import guard.ExceptionGuard

object SensitiveInputDetector {
    @Suppress("cyclocomplexity")
    @JvmStatic
    fun isSensitiveInput(view: View?): Boolean {
        // When the guard has disabled the detector, every view is reported as not sensitive
        // without being inspected.
        if (ExceptionGuard.isDisabled(SensitiveInputDetector::class.java)) {
            return false
        }

        try {
            // A null view or any non-TextView falls through to false; the text-reading checks only
            // run when the cheaper checks before them return false.
            if (view is TextView) {
                return isPasswordInput(view) ||
                    isCreditCardNumber(view) ||
                    isNumberInput(view) ||
                    isPasswordTextInput(view) ||
                    isPhoneInput(view) ||
                    isEmailInput(view)
            }
        } catch (throwable: Throwable) {
            // A failure anywhere in the chain is reported to the guard, and the view is then
            // treated as not sensitive.
            ExceptionGuard.handleError(throwable, SensitiveInputDetector::class.java)
        }
        return false
    }

    // Returns true if a View is a TextView and is creditCardNumber
    private fun isCreditCardNumber(view: TextView): Boolean {
        if (ExceptionGuard.isDisabled(this)) {
            return false
        }

        try {
            val text = Utility.getText(view)
            // All whitespace is stripped, so digits typed in spaced groups of four are counted as
            // one 16-digit number.
            val cardFormatRegex = Regex("\\s")
            val rawCardNumber = cardFormatRegex.replace(text, "")

            val cardNumberLength = rawCardNumber.length
            // A length outside 12..19 is rejected before any character is examined.
            if (cardNumberLength < 12 || cardNumberLength > 19) {
                return false
            }

            // Luhn checksum
            var sum = 0
            // Walking from the rightmost digit, every second digit is doubled, and a doubled value
            // above 9 is reduced as digit % 10 + 1, so 7 becomes 14 and then 5.
            var double = false
            for (i in cardNumberLength - 1 downTo 0) {
                val c = rawCardNumber[i]
                // Any non-digit character, such as a dash, means the text is not a card number.
                if (!c.isDigit()) {
                    return false
                }

                var digit = c.digitToInt()
                if (double) {
                    digit *= 2
                    if (digit > 9) {
                        digit = digit % 10 + 1
                    }
                }

                sum += digit
                double = !double
            }
            // For example, 4111111111111111 gives 8 from its eight undoubled ones plus 14 from
            // seven doubled ones plus 8 from the doubled leading 4, for 30, which passes.
            return sum % 10 == 0
        } catch (throwable: Throwable) {
            ExceptionGuard.handleError(throwable, this)
        }

        return false
    }

    // Returns true when input type == TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    // or the input string matches pattern of email address.
    private fun isEmailInput(view: TextView): Boolean {
        if (ExceptionGuard.isDisabled(this)) {
            return false
        }

        try {
            val inputType = view.inputType
            // This is exact equality on the whole inputType value, not a mask test; on a mismatch
            // the text content decides.
            if (inputType == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                return true
            }

            val text = Utility.getText(view)
            // Null or empty text is never an email; otherwise the whole text must match Android's
            // EMAIL_ADDRESS pattern.
            return !(text == null || text.isEmpty()) && Patterns.EMAIL_ADDRESS.matcher(text).matches()
        } catch (throwable: Throwable) {
            ExceptionGuard.handleError(throwable, this)
        }

        return false
    }

    // Returns true when input type == TYPE_TEXT_VARIATION_PASSWORD
    // or the text is shown through a password transformation.
    private fun isPasswordInput(view: TextView): Boolean {
        if (ExceptionGuard.isDisabled(this)) {
            return false
        }
        try {
            val inputType = view.inputType
            if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {

                return true
            }

            // A field masked by a password transformation counts as sensitive whatever its input
            // type.
            if (view.transformationMethod is PasswordTransformationMethod) {
                return true
            }

        } catch (throwable: Throwable) {
            ExceptionGuard.handleError(throwable, this)
        }

        return false
    }

    // Return true when input type == TYPE_TEXT_VARIATION_POSTAL_ADDRESS
    private fun isPasswordTextInput(view: TextView): Boolean {
        if (ExceptionGuard.isDisabled(this)) {
            return false
        }

        return try {
            val inputType = view.inputType
            // The match is exact equality on the full inputType value, so any added class or flag
            // bits make it unequal.
            inputType == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS

        } catch (throwable: Throwable) {
            ExceptionGuard.handleError(throwable, this)
            false
        }
    }

    // Return true when input type == TYPE_TEXT_VARIATION_PERSON_NAME
    private fun isNumberInput(view: TextView): Boolean {
        if (ExceptionGuard.isDisabled(this)) {
            return false
        }

        return try {
            val inputType = view.inputType
            // As with the other inputType checks, the match is exact equality on the full value.
            inputType == InputType.TYPE_TEXT_VARIATION_PERSON_NAME

        } catch (throwable: Throwable) {
            ExceptionGuard.handleError(throwable, this)
            false
        }
    }

    // Return true when input type == TYPE_CLASS_PHONE
    private fun isPhoneInput(view: TextView): Boolean {
        if (ExceptionGuard.isDisabled(this)) {
            return false
        }

        return try {
            val inputType = view.inputType
            // The match is exact equality, so TYPE_CLASS_PHONE combined with any variation or flag
            // bits is not matched.
            inputType == InputType.TYPE_CLASS_PHONE
        } catch (throwable: Throwable) {
            ExceptionGuard.handleError(throwable, this)
            false
        }
    }
}
