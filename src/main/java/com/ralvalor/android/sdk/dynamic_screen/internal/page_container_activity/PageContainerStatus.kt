/*
 * Models the three states the activity's setStatus switches on: two stateless singletons for
 * loading and error, and a loaded state carrying everything needed to show the container. Loaded
 * values compare by content.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import navigation.layer.LayerNavigationFlow
import pages.navigation.DynamicConfiguration
import placement.PlacementRequest

sealed class PageContainerStatus {
    object LoadingStatus : PageContainerStatus()
    object ErrorStatus : PageContainerStatus()

    /**
     * Equal when all three fields are equal, like a data class, so two separate loaded reports
     * with the same request, flow and container compare equal.
     */
    class LoadedStatus(
        val placementRequest: PlacementRequest,
        val layerNavigationFlow: LayerNavigationFlow,
        val pageContainer: DynamicConfiguration.PageContainer
    ) : PageContainerStatus() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LoadedStatus) return false

            if (placementRequest != other.placementRequest) return false
            if (layerNavigationFlow != other.layerNavigationFlow) return false
            if (pageContainer != other.pageContainer) return false

            return true
        }

        /**
         * Folds the three hashes with multiplier 31, for example ((hp·31)+hf)·31+hc; Int overflow
         * simply wraps around.
         */
        override fun hashCode(): Int {
            var result = placementRequest.hashCode()
            result = 31 * result + layerNavigationFlow.hashCode()
            result = 31 * result + pageContainer.hashCode()
            return result
        }

        override fun toString(): String {
            return "Loaded(placementRequest=$placementRequest, layerNavigationFlow=$layerNavigationFlow, pageContainer=$pageContainer)"
        }
    }
}
