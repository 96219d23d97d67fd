/*
 * Builds a KeyProvider as a StringKey holding the configured installation id.
 */
package app.factory

import app.sdk2.SolleVikSdk

class TypeInfoFactory {

    fun create(): KeyProvider {
        return StringKey(SolleVikSdk.appConfig.installationId)
    }
}
