/*
 * Describes a billing client: a connection state, an initialize step, a purchase flow that reports
 * through PurchaseCallback, and state listeners.
 */
package app.config4

import android.app.Activity

interface BillingClient2 {
    fun getState(): ConnectionState

    fun initialize(completion: InitCallback)

    fun purchase(
        activity: Activity,
        sku: String,
        consumeDirectly: Boolean,
        operationLayer: FlowEventListener.OperationLayer,
        completion: PurchaseCallback,
    )

    abstract class StateListener {
        abstract fun onStateChanged(previousState: ConnectionState, newState: ConnectionState)

        abstract fun onProductDetailsChanged()

        abstract fun onPurchasesChanged()
    }

    enum class ConnectionState {
        IDLE,
        INITIALIZING,
        INITIALIZED_SUCCEEDED,
        INITIALIZED_FAILED_SERVICE_UNAVAILABLE,
        ;

        /**
         * Both finished outcomes count as ready, including the failed one, so isReady means
         * initialization has ended, not that it succeeded.
         */
        fun isReady(): Boolean =
            when (this) {
                IDLE,
                INITIALIZING,
                -> false
                INITIALIZED_SUCCEEDED,
                INITIALIZED_FAILED_SERVICE_UNAVAILABLE,
                -> true
            }
    }

    fun interface InitCallback {
        fun onDone()
    }

    interface PurchaseCallback {
        fun succeeded()

        fun failed()

        /**
         * Has an empty default, so implementers need only succeeded and failed.
         */
        fun canceled() {}
    }

    fun addListener(listener: StateListener)
}
