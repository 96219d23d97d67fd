package app.navigation.action

import app.sdk2.SolleVikSdk

class ActionDispatcherFactory {

    fun create(): ActionDispatcher {
        // All three dependencies come from the same SolleVikSdk object, so created
        // dispatchers share them.
        val sdk = SolleVikSdk
        return LayerActionDispatcher(
            layerNavigationFlowManager = sdk.layerNavigationApi,
            listener = sdk.flowEventListener,
            timeManager = sdk.timeManager
        )
    }
}
