package app.config

import app.config2.AppConfig

/**
 * Returned by build; each getter exposes a different SDK callback surface.
 */
interface Listeners {
    /**
     * Returns the callback listener.
     */
    fun getCallbackListener(): AppConfig

    /**
     * Returns a listener to report events.
     */
    fun getEventListener(): EventListener

    /**
     * Returns a listener for purchase tokens.
     */
    fun getPurchaseTokensListener(): PurchaseTokensListener
}
