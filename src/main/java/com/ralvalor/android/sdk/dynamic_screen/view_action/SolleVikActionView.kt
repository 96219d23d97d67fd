package com.ralvalor.android.sdk.dynamic_screen.view_action

import app.action.ScreenAction

/**
 * View representing a [ScreenAction].
 */
interface SolleVikActionView {
    /**
     * Returns the action associated with this view.
     *
     * @throws IllegalStateException If the action has not been inflated.
     */
    fun getAction(): ScreenAction
}
