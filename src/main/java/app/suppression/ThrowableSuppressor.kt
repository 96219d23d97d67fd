/*
 * Records one throwable as suppressed by another through a reflectively found method and supplies
 * a default random source; subclasses may override both.
 */
package app.suppression

import java.lang.reflect.Method
import kotlin.random.b_2
import kotlin.random.d_2

open class ThrowableSuppressor {

    open fun suppress(cause: Throwable, exception: Throwable) {
        // If the lookup found nothing, the call is skipped silently.
        SuppressionMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun defaultRandom(): d_2 {
        return b_2()
    }

    // Looked up reflectively so the code also runs where Throwable lacks these methods
    private object SuppressionMethods {
        /**
         * The object initialises once on first access, so each reflective search runs only once.
         */
        val addSuppressedMethod: Method? = Throwable::class.java.methods.find { method ->
            method.name == "addSuppressed" && method.parameterTypes.first() == Throwable::class.java
        }

        val getSuppressedMethod: Method? = Throwable::class.java.methods.find { method ->
            method.name == "getSuppressed"
        }
    }
}
