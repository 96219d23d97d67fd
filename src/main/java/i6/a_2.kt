package i6

import products.ProductId

/** Product details under the short name the app's obfuscated callers use. */
interface b_2 {
    val productId: ProductId
}

/** In-app product details under their short names: a() the price text, b() the price. */
interface a_2 : b_2 {
    fun a(): String

    fun b(): Float
}
