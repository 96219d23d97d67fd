/*
 * Produces the page-container add-on: a ListenedAddOn whose launch is handed to a private
 * launcher. That launcher starts PageContainerActivity with the activity, request, close behaviour
 * and edge-to-edge flag as given. Each createAddOn call builds a new launcher and add-on, so the
 * add-ons do not share listener registries.
 */
package placement.addon

import android.app.Activity
import app.close_action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import placement.PlacementRequest

internal class ActivityAddOnFactory {
    private fun createLauncher(): PageContainerLauncher = PageContainerLauncher()

    fun createAddOn(): PageContainerAddOn {
        return ListenedAddOn(
            addOn = createLauncher()
        )
    }

    private class PageContainerLauncher : ListenedAddOn.PageLauncher {
        override fun launch(
            activity: Activity,
            placementRequest: PlacementRequest,
            closeActionBehaviour: CloseAction.CloseActionBehaviour,
            forceEdgeToEdge: Boolean
        ) {
            PageContainerActivity.start(
                activity,
                placementRequest,
                closeActionBehaviour,
                forceEdgeToEdge
            )
        }
    }
}
