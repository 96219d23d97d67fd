/*
 * Lets a page container apply custom UI, report its status, pass a close behaviour for handling
 * with a Boolean result, and close itself.
 */
package app.container.callbacks

import app.customui.CustomUiConfig
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerStatus
import app.close_action.CloseAction.CloseActionBehaviour

interface PageContainerCallback {
    fun setCustomUi(pageContainerCustomUi: CustomUiConfig)
    fun handleCloseAction(closeActionBehaviour: CloseActionBehaviour): Boolean
    fun setStatus(status: PageContainerStatus)
    fun close(finishAffinity: Boolean)
}
