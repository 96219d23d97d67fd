/*
 * Builds a Density over the context SolleVikSdk holds at call time.
 */
package density

import app.sdk2.SolleVikSdk

class DensityFactory {
    fun create(): Density = Density(SolleVikSdk.context)
}
