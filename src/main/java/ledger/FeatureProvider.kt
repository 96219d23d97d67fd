package ledger

/**
 * The app's feature ledger as the dynamic-screen SDK reaches it (ledger feature filters).
 */
interface FeatureProvider
