/*
 * DefaultActivityProvider keeps details in an insertion-ordered map keyed by productId. Caching a
 * detail whose id is already known replaces it but keeps its first position. Every read and write
 * locks that map. Reads return new collections, so callers may change them without touching the
 * cache.
 */
package activityprovider

import details.ProductDetails
import products.ProductId

/** The product details known so far, by product id. */
interface ActivityProvider {
    val productIds: Set<ProductId>

    fun getProductDetails(): MutableList<ProductDetails>

    fun cache(details: List<ProductDetails>)
}

fun interface ActivityProviderFactory {
    fun create(): ActivityProvider
}

class DefaultActivityProvider : ActivityProvider {
    private val details = LinkedHashMap<ProductId, ProductDetails>()

    override val productIds: Set<ProductId>
        get() = synchronized(details) { details.keys.toSet() }

    override fun getProductDetails(): MutableList<ProductDetails> = synchronized(details) { details.values.toMutableList() }

    override fun cache(details: List<ProductDetails>) {
        synchronized(this.details) { details.forEach { this.details[it.productId] = it } }
    }
}
