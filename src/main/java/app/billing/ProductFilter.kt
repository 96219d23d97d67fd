/*
 * Decides whether any of the given product ids has a subscription offer whose first pricing phase
 * costs nothing. Ids are resolved through the repository, and only InAppSubscriptionDetails
 * results are checked.
 */
package app.billing

import app.billing2.InAppDetailsRepository
import app.billing2.InAppProductId
import app.billing2.InAppSubscriptionDetails

object ProductFilter {
    /**
     * Keeps input order and skips ids whose details are null or of another type.
     */
    private fun filterPurchasableDetails(
        inAppProductIds: List<InAppProductId>,
        inAppProductDetailsProvider: InAppDetailsRepository
    ): List<InAppSubscriptionDetails> {
        val detailsList = mutableListOf<InAppSubscriptionDetails>()

        for (productId in inAppProductIds) {
            val details = inAppProductDetailsProvider.getInAppProductDetails(productId)

            if (details is InAppSubscriptionDetails) {
                detailsList.add(details)
            }
        }

        return detailsList
    }

    @JvmStatic
    fun hasFreeOffer(
        inAppProductIds: List<InAppProductId>,
        inAppProductDetailsProvider: InAppDetailsRepository
    ): Boolean {
        val purchasableDetails = filterPurchasableDetails(inAppProductIds, inAppProductDetailsProvider)

        for (purchasableDetail in purchasableDetails) {
            for (offer in purchasableDetail.offers) {
                // first() throws if an offer has no pricing phases.
                val firstPricingPhase = offer.pricingPhases.first()
                // Prices are in micros, so only exactly 0L counts; 990000 micros is 0.99 and not
                // free.
                val isFreeOffer = firstPricingPhase.priceAmountMicros == 0L

                if (isFreeOffer) {
                    return true
                }
            }
        }

        return false
    }

}
