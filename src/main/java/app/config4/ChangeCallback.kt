/*
 * Two single-method callback interfaces, one nested inside the other.
 */
package app.config4

interface ChangeCallback {
    fun onChanged()

    interface ApplyCallback {
        fun onApplied()
    }
}
