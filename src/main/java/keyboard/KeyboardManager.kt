package keyboard

import android.app.Activity
import ui.AccountDelegateListenerImpl

/**
 * Hides the soft keyboard of an activity (the one shown for its focused view).
 */
class KeyboardManager {
    fun hideKeyboard(activity: Activity) {
        AccountDelegateListenerImpl.hideKeyboard(activity.currentFocus)
    }
}
