/*
 * Interface whose companion provide function always returns null.
 */
package fallback

interface Provider {

    companion object {
        fun provide(): Provider? = null
    }
}
