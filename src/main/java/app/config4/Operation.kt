/*
 * A single-method interface for a step that reports its outcome through Callback2's succeeded or
 * failed.
 */
package app.config4

fun interface Operation {
    fun run(completion: Callback2)

    interface Callback2 {
        fun succeeded()

        fun failed()
    }
}
