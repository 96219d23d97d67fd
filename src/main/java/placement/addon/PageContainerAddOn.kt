/*
 * Contract for launching a page container from an activity with a placement request, close
 * behaviour and edge-to-edge flag, plus registering listeners.
 */
package placement.addon

import android.app.Activity
import app.close_action.CloseAction
import placement.PlacementRequest

internal interface PageContainerAddOn {
    abstract class AddOnListener

    fun launch(
        activity: Activity,
        placementRequest: PlacementRequest,
        closeActionBehaviour: CloseAction.CloseActionBehaviour,
        forceEdgeToEdge: Boolean
    )

    fun removeListener(listener: AddOnListener)
    fun addListener(listener: AddOnListener)
}
