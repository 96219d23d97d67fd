/*
 * Holds the presence client's inputs: app config, dev and prod hosts, and an optional
 * authorization.
 */
package presence

import app.config2.AppConfig

internal class PresenceConfig(
    val appConfig: AppConfig,
    val hosts: PresenceHosts,
    val authorization: String?,
) {
    class PresenceHosts(val dev: String, val prod: String)
}
