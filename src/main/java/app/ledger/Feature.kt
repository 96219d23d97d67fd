package app.ledger

/**
 * A feature the app's ledger grants, as the ledger filters of the dynamic-screen SDK read it.
 */
data class Feature(
    val id: String,
    val category: String,
    val type: FeatureType,
    val name: String
)
