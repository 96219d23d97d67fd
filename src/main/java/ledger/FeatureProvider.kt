package ledger

import app.ledger.Feature

/**
 * The app's feature ledger as the dynamic-screen SDK reaches it (ledger feature filters, the
 * Android purchase check). An app without a ledger has an empty catalog.
 */
interface FeatureProvider {
    fun getCatalog(): Catalog = Catalog(emptyList())

    class Catalog(val features: List<Feature>)
}
