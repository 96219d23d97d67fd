/*
 * Defines an interface with no members and one shared no-op instance, returned by getNoOp.
 */
package app.config4

interface Hooks {
    companion object NoOpHooks {
        private val NO_OP: Hooks = object : Hooks {}

        fun getNoOp(): Hooks = NO_OP
    }
}
