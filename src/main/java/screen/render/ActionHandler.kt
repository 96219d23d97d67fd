/*
 * Declares what a rendered screen's action handler offers: running screen actions with or without
 * an execution context, handling actions raised from web pages or embedded UI, and following
 * activity pause and resume.
 */
package screen.render

import android.app.Activity
import app.action.ScreenAction
import app.screen.executor.ActionHandler.ExecutionContext
import org.json.JSONException

interface ActionHandler {
    fun handleWebAction(webPageUrl: String, actionType: String, actionValue: String)
    fun runAction(action: ScreenAction, executionContext: ExecutionContext)
    @Throws(JSONException::class)
    fun handleEmbeddedAction(embeddedUiId: String, actionType: String, actionValue: String)
    fun executeAction(action: ScreenAction)
    fun onPause(activity: Activity)
    fun onResume(activity: Activity)
}
