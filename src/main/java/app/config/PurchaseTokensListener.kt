package app.config

/**
 * Each call delivers a batch of tokens as unparsed raw strings.
 */
interface PurchaseTokensListener {
    /**
     * Handles the given purchase tokens.
     *
     * @param purchaseTokens list of raw purchase tokens' strings
     */
    fun onPurchaseTokens(purchaseTokens: List<String>)
}
