package page

import app.sdk2.SolleVikSdk
import navigation.layer.LayerNavigationFlow

object LayerPageListenerFactory {

    /**
     * Builds a new listener on every call, taking the event listener and clock from
     * SolleVikSdk at that moment.
     */
    fun createPageListener(
        layerNavigationFlow: LayerNavigationFlow,
    ): PageListener {

        return LayerPageListener(
            layerNavigationFlow = layerNavigationFlow,
            listener = SolleVikSdk.flowEventListener,
            timeManager = SolleVikSdk.timeManager,
        )
    }
}
