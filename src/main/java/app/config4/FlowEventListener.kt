/*
 * Declares the callbacks a flow host uses to report events to a listener, covering placement
 * requests, page containers and pages, navigation flows, operations, purchases, permissions,
 * authentication, surveys, web pages and activities. Every callback receives an AllLayersData that
 * identifies the placement request, and most also receive a layer data class that carries the ids
 * and elapsed time of their context. The EventPayload.Factory.create method turns a raw click
 * payload string into one of three payload classes, and it looks up product pricing through the
 * aliased details repository only for "select_sku:" payloads.
 */
package app.config4

import android.app.Activity
import app.billing2.InAppManagedProductDetails
import app.billing2.InAppProductDetails
import app.billing2.InAppProductId
import app.billing2.InAppSubscriptionDetails
import app.billing2.InAppDetailsRepository as InAppProductLookup
import org.json.JSONException
import placement.PlacementRequest

/* ktlint-disable max-line-length */
interface FlowEventListener {
    /**
     * pageContainerUuid is nullable here, while most page-container callbacks in this interface
     * take a non-null uuid.
     */
    fun onPlacementRequested(
        allLayersData: AllLayersData,
        placementKey: String,
        pageContainerUuid: String?
    )

    fun onProductPurchased(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        productId: String
    )

    fun onProductSelected(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        productId: String
    )

    fun onPageContainerShown(allLayersData: AllLayersData, pageContainerUuid: String)

    /**
     * The payload is whatever EventPayload.create produced, so an implementation can check for
     * SkuEventPayload or NoSkuEventPayload to get the selected product's sku, currency and price.
     */
    fun onClickActionPerformed(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        clickActionEventPayload: EventPayload
    )

    /**
     * The sku parameter is nullable; closeReason is one of the CompletionType values declared
     * below.
     */
    fun onPageContainerClosed(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        closeReason: CompletionType,
        sku: String?
    )

    fun onPlacementLoaded(
        allLayersData: AllLayersData,
        placementLayer: PlacementLayer
    )

    fun onPlacementShown(
        allLayersData: AllLayersData,
        placementLayer: PlacementLayer
    )

    fun onPlacementCompleted(
        allLayersData: AllLayersData,
        placementLayer: PlacementLayer
    )

    fun onPageContainerRemoved(allLayersData: AllLayersData, pageContainerUuid: String)

    fun onPageContainerHidden(allLayersData: AllLayersData, pageContainerUuid: String)

    fun onPlacementFailed(
        allLayersData: AllLayersData,
        placementLayer: PlacementLayer,
        reason: FailureReason
    )

    fun onPageContainerTransitioned(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        destinationPageContainerUuid: String
    )

    /**
     * The IntRange annotation documents a zero-based stepIndex for lint only; it does not check
     * the value at runtime.
     */
    fun onStepCompleted(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        @androidx.annotation.IntRange(from = 0) stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    )
    fun onOperationStarted(allLayersData: AllLayersData, operationLayer: OperationLayer)
    fun onOperationCompleted(allLayersData: AllLayersData, operationLayer: OperationLayer)

    fun onWebPageLoaded(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        url: String
    )

    fun onWebPageAction(
        allLayersData: AllLayersData,
        webPageLayer: WebPageLayer,
        actionType: String,
        actionValue: String
    )

    fun onUrlOpened(allLayersData: AllLayersData, pageContainerUuid: String, url: String)

    fun onNavigationFlowStarted(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer)
    fun onNavigationFlowEnded(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer)
    fun onNavigationFlowTransitioned(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer, fromPageContainerId: String, toPageContainerId: String)
    /**
     * The reason is a ReturnToAppReason, whose constants are not in the same order as
     * CompletionType.
     */
    fun onReturnToApp(allLayersData: AllLayersData, pageContainerUuid: String, returnToAppReason: ReturnToAppReason)

    fun onPermissionsRequested(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>)
    fun onPermissionsGranted(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>)
    fun onPermissionsDenied(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>)

    fun onPageContainerNavigated(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        destinationPageContainerUuid: String
    )

    fun onActivityOpened(
        allLayersData: AllLayersData,
        pageContainerUuid: String?,
        activity: Activity
    )

    fun onActivityClosed(allLayersData: AllLayersData, pageContainerUuid: String?, activity: Activity)

    /**
     * These are the reasons passed to onPlacementFailed.
     */
    enum class FailureReason {
        NO_CONFIGURATION,
        INVALID_CONFIGURATION,
        IN_APP_PURCHASES,
        CANCELLED,
        TIMEOUT,
        OTHER
    }

    /**
     * Passed as closeReason to onPageContainerClosed; it adds CLOSE_BUTTON_CLICKED to the
     * constants of ReturnToAppReason.
     */
    enum class CompletionType {
        ADS_REWARD_COMPLETED,
        BUY_COMPLETED,
        CLOSE_BUTTON_CLICKED,
        OFFER_PREMIUM_PASS_COMPLETED,
        LOGIN_COMPLETED,
        LOGIN_WITH_APPLE_COMPLETED,
        LOGIN_WITH_FACEBOOK_COMPLETED,
        LOGIN_WITH_GOOGLE_COMPLETED,
        REGISTER_COMPLETED,
        REGISTER_WITH_APPLE_COMPLETED,
        REGISTER_WITH_FACEBOOK_COMPLETED,
        REGISTER_WITH_GOOGLE_COMPLETED,
        RETURN_TO_APP_BUTTON_CLICKED,
        OTHER
    }

    /**
     * The constant names match CompletionType except for CLOSE_BUTTON_CLICKED, but
     * RETURN_TO_APP_BUTTON_CLICKED sits third here and second to last there, so converting between
     * the two enums must go by name, not by ordinal.
     */
    enum class ReturnToAppReason {
        ADS_REWARD_COMPLETED,
        BUY_COMPLETED,
        RETURN_TO_APP_BUTTON_CLICKED,
        OFFER_PREMIUM_PASS_COMPLETED,
        LOGIN_COMPLETED,
        LOGIN_WITH_APPLE_COMPLETED,
        LOGIN_WITH_FACEBOOK_COMPLETED,
        LOGIN_WITH_GOOGLE_COMPLETED,
        REGISTER_COMPLETED,
        REGISTER_WITH_APPLE_COMPLETED,
        REGISTER_WITH_FACEBOOK_COMPLETED,
        REGISTER_WITH_GOOGLE_COMPLETED,
        OTHER
    }

    fun onAuthenticationStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: LoginMethod)
    fun onAuthenticationCompleted(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: LoginMethod)
    fun onAuthenticationFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: LoginMethod)
    fun onAuthenticationCanceled(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: LoginMethod)

    fun onSurveyAnswered(allLayersData: AllLayersData, operationLayer: OperationLayer, questionId: String, answerIds: List<String>)

    /**
     * This works like onStepCompleted but adds survey data; the question id, answer ids and
     * payload may all be null.
     */
    fun onSurveyStepCompleted(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        @androidx.annotation.IntRange(from = 0) stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean,
        surveyQuestionId: String?,
        surveyAnswerIds: List<String>?,
        eventPayload: String?
    )

    @Throws(JSONException::class)
    fun onEmbeddedViewActionPerformed(allLayersData: AllLayersData, embeddedViewLayer: EmbeddedViewLayer, actionType: String, actionValue: String)

    /**
     * The annotations document a zero-based pageIndex and a pagesNumber of at least 1; layer tells
     * whether the change happened while the layer was STATIC or MOVING.
     */
    fun onPageChanged(
        allLayersData: AllLayersData,
        pageContainerLayer: PageContainerLayer,
        @androidx.annotation.IntRange(from = 0) pageIndex: Int,
        @androidx.annotation.IntRange(from = 1) pagesNumber: Int,
        oldPageId: String,
        newPageId: String,
        layer: LayerMotion
    )

    fun onPageContainerCreated(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer)
    fun onPageContainerDestroyed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer)
    fun onPageCreated(allLayersData: AllLayersData, pageLayer: PageLayer)
    fun onPageDestroyed(allLayersData: AllLayersData, pageLayer: PageLayer)

    fun onProductPurchaseCompleted(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String)

    fun onEventStepCompleted(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        eventPayload: String,
        @androidx.annotation.IntRange(from = 0) stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    )

    /**
     * This carries the navigation context of one page container, plus its type, which tells a
     * single page from a horizontal multi-page container.
     */
    data class PageContainerLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val pageContainerId: String,
        val pageContainerType: PageContainerType
    ) {
        enum class PageContainerType {
            SINGLE_PAGE_CONTAINER,
            HORIZONTAL_MULTI_PAGES_CONTAINER;
        }
    }

    data class PageLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val pageContainerId: String,
        val pageId: String,
        val pageCapabilities: Set<@JvmSuppressWildcards String>
    )

    data class NavigationFlowLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String
    )

    data class EmbeddedViewLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val pageContainerId: String,
        val pageId: String,
        val embeddedViewId: String
    )

    /**
     * Unlike the navigation layers, this holds only the time since the placement was requested,
     * with no navigation ids.
     */
    data class PlacementLayer(
        val elapsedMsSincePlacementRequested: Long
    )

    data class WebPageLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val pageContainerId: String,
        val pageId: String,
        val webPageUrl: String
    )

    /**
     * These two fields identify the placement request and are passed to every callback.
     */
    data class AllLayersData(
        val placementKey: String,
        val placementRequestId: String
    ) {
        /**
         * This builds the data from a PlacementRequest by copying its placementKey and id.
         */
        constructor(placementRequest: PlacementRequest) : this(placementRequest.placementKey, placementRequest.id)
    }

    /**
     * The chain fields describe the operation chain and its page, while operationId and
     * operationOrigin describe the single operation; the two origins are separate and may differ.
     */
    data class OperationLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val operationChainId: String,
        val operationChainIndex: Int,
        val operationChainOrigin: OperationOrigin,
        val operationChainPageContainerId: String,
        val operationChainPageId: String,
        val operationId: String,
        val operationOrigin: OperationOrigin
    ) {
        enum class OperationOrigin {
            USER,
            BACKGROUND
        }
    }

    enum class OnBoardingEventType {
        ON_BOARDING_SKIP_CLICKED,
        ON_BOARDING_BUY_COMPLETED,
        ON_BOARDING_OFFER_PREMIUM_PASS_COMPLETED,
        LOGIN_COMPLETED,
        LOGIN_WITH_APPLE_COMPLETED,
        LOGIN_WITH_FACEBOOK_COMPLETED,
        LOGIN_WITH_GOOGLE_COMPLETED,
        REGISTER_COMPLETED,
        REGISTER_WITH_APPLE_COMPLETED,
        REGISTER_WITH_FACEBOOK_COMPLETED,
        REGISTER_WITH_GOOGLE_COMPLETED,
        OTHER
    }

    /**
     * Because the constructor is internal, code outside the module can only get instances through
     * Factory.create; a plain EventPayload stands for any payload without the sku prefix.
     */
    open class EventPayload {
        val rawEventPayload: String

        internal constructor(eventPayloadBrut: String) {
            rawEventPayload = eventPayloadBrut
        }

        companion object Factory {
            /**
             * For example, "select_sku:gold" strips to the sku "gold", which is then looked up,
             * and "select_sku:no_sku" yields a NoSkuEventPayload without any lookup.
             */
            fun create(
                eventPayloadBrut: String,
                inAppProvider: InAppProductLookup
            ): EventPayload =
                if (eventPayloadBrut.startsWith("select_sku:")) {
                    // replace removes every occurrence of the prefix text, not only the leading
                    // one; the prefix has no regex metacharacters, so it matches literally.
                    val sku = eventPayloadBrut.replace("select_sku:".toRegex(), "")
                    val inAppProductId = InAppProductId(sku)
                    // skip the product lookup for "no_sku"
                    if ("no_sku" == sku) {
                        NoSkuEventPayload(eventPayloadBrut)
                    } else {
                        // The repository call may return null, which leads to the placeholder
                        // branch below instead of an exception.
                        val productDetails: InAppProductDetails? = inAppProvider.getInAppProductDetails(inAppProductId)
                        val currencyCode: String
                        val price: Float
                        when (productDetails) {
                            is InAppManagedProductDetails -> {
                                currencyCode = productDetails.currencyCode
                                price = productDetails.price
                            }
                            is InAppSubscriptionDetails -> {
                                // This reads the first offer and the last pricing phase of that
                                // offer, so with phases priced 0.0 and then 4.99 the payload
                                // reports 4.99; first() and last() throw NoSuchElementException
                                // when the list is empty.
                                val pricingPhaseElements = productDetails.offers.first().pricingPhases
                                val pricingPhaseElement = pricingPhaseElements.last()
                                currencyCode = pricingPhaseElement.currencyCode
                                price = pricingPhaseElement.price
                            }
                            // When the lookup fails, the price becomes 0, so a consumer must check
                            // this currency code to tell a failed lookup from a real zero price.
                            null -> {
                                // error
                                currencyCode = "error_currency_code_fail_to_get_metadata_from_ds_delegate"
                                price = 0F
                            }
                        }
                        // The payload keeps both the raw string and the stripped sku, together
                        // with the resolved currency and price.
                        SkuEventPayload(
                            eventPayloadBrut,
                            sku,
                            currencyCode,
                            price
                        )
                    }
                } else {
                    // Any payload without the exact, case-sensitive "select_sku:" prefix becomes a
                    // plain EventPayload that holds only the raw string.
                    EventPayload(eventPayloadBrut)
                }
        }
    }

    /**
     * This comes only from Factory.create for a "select_sku:" payload whose sku is not "no_sku".
     */
    class SkuEventPayload internal constructor(
        eventPayloadBrut: String,
        val sku: String,
        val currencyCode: String,
        val price: Float
    ) : EventPayload(eventPayloadBrut)

    /**
     * This is produced for "select_sku:no_sku" and carries only the raw payload.
     */
    class NoSkuEventPayload internal constructor(eventPayloadBrut: String) : EventPayload(eventPayloadBrut)

    /**
     * This is passed as the layer argument of onPageChanged.
     */
    enum class LayerMotion {
        STATIC,
        MOVING
    }
}
/* ktlint-enable max-line-length */
