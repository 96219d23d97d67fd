package changecallback

import app.config4.ChangeCallback

class ChangeCallbackFactory {
    /**
     * The SDK's change callback; nothing is told of a change yet.
     */
    fun create(): ChangeCallback = object : ChangeCallback {
        override fun onChanged() {}
    }
}
