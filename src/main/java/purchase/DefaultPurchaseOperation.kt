/*
 * Purchase operation for external sources that reuses the base result mapping unchanged.
 */
package purchase

import app.billing4.PurchaseSource

internal class DefaultPurchaseOperation(
        input: PurchaseSource.External
) : PurchaseOperation(input = input)
