/*
 * Models billing operation events in two groups, store operations and product operations, each
 * with a started, succeeded and failed stage. Every stage carries an SDK operation id, a product
 * id and a map of extra string data.
 */
package billing.events

import products.ProductId

/**
 * The private constructor means only classes nested in this body can extend it, so no code
 * elsewhere can add a subtype beyond the six concrete events below.
 */
abstract class OperationEvent private constructor(
    open val sdkOperationId: String,
    open val productId: ProductId,
    open val extraData: Map<String, String>
) : BillingEvent {
    /**
     * Adds the store service's operation id, so each stage holds both the SDK id and the store
     * service id for one operation; its private constructor likewise limits subclasses to the
     * three nested here.
     */
    abstract class StoreOperation private constructor(
        sdkOperationId: String,
        productId: ProductId,
        extraData: Map<String, String>,
        open val storeServiceOperationId: String
    ) : OperationEvent(
        sdkOperationId = sdkOperationId,
        productId = productId,
        extraData = extraData
    ) {
        /**
         * Parameters without val are handed straight to the parent, so each shared value is stored
         * once as a property of OperationEvent; the start stage adds no timing or result.
         */
        class StoreOperationStarted(
            sdkOperationId: String,
            productId: ProductId,
            extraData: Map<String, String>,
            storeServiceOperationId: String
        ) : StoreOperation(
            sdkOperationId = sdkOperationId,
            productId = productId,
            extraData = extraData,
            storeServiceOperationId = storeServiceOperationId
        )

        /**
         * elapsedMsSinceStarted is the duration in milliseconds since the start stage;
         * purchaseToken is nullable, so a success may carry no token.
         */
        class StoreOperationSucceeded(
            sdkOperationId: String,
            productId: ProductId,
            extraData: Map<String, String>,
            storeServiceOperationId: String,
            val elapsedMsSinceStarted: Long,
            val purchaseToken: String?
        ) : StoreOperation(
            sdkOperationId = sdkOperationId,
            productId = productId,
            extraData = extraData,
            storeServiceOperationId = storeServiceOperationId
        )

        /**
         * A failure carries the store service's error message together with the elapsed
         * milliseconds.
         */
        class StoreOperationFailed(
            sdkOperationId: String,
            productId: ProductId,
            extraData: Map<String, String>,
            storeServiceOperationId: String,
            val elapsedMsSinceStarted: Long,
            val storeServiceErrorMessage: String
        ) : StoreOperation(
            sdkOperationId = sdkOperationId,
            productId = productId,
            extraData = extraData,
            storeServiceOperationId = storeServiceOperationId
        )
    }

    /**
     * Product operations hold only the shared fields and have no store service operation id.
     */
    abstract class ProductOperation private constructor(
        sdkOperationId: String,
        productId: ProductId,
        extraData: Map<String, String>
    ) : OperationEvent(
        sdkOperationId = sdkOperationId,
        productId = productId,
        extraData = extraData
    ) {
        class ProductOperationStarted(
            sdkOperationId: String,
            productId: ProductId,
            extraData: Map<String, String>,
        ) : ProductOperation(
            sdkOperationId = sdkOperationId,
            productId = productId,
            extraData = extraData,
        )

        /**
         * Same shape as the store success event, minus the store service id; purchaseToken may be
         * null.
         */
        class ProductOperationSucceeded(
            sdkOperationId: String,
            productId: ProductId,
            extraData: Map<String, String>,
            val elapsedMsSinceStarted: Long,
            val purchaseToken: String?,
        ) : ProductOperation(
            sdkOperationId = sdkOperationId,
            productId = productId,
            extraData = extraData,
        )

        /**
         * The message field is named sdkErrorMessage, in contrast to storeServiceErrorMessage on
         * the store failure event.
         */
        class ProductOperationFailed(
            sdkOperationId: String,
            productId: ProductId,
            extraData: Map<String, String>,
            val elapsedMsSinceStarted: Long,
            val sdkErrorMessage: String
        ) : ProductOperation(
            sdkOperationId = sdkOperationId,
            productId = productId,
            extraData = extraData,
        )
    }
}
