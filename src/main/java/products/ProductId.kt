package products

/** A store product id, for example "googleplay.<package>.fullversion". */
data class ProductId(val value: String) {
    /** The id as the app's obfuscated callers read it. */
    fun a(): String = value
}
