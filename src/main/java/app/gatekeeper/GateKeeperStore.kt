/*
 * Keeps gate keepers per app id in concurrent maps, keyed by name, so within one save a later
 * duplicate name wins.
 */
package app.gatekeeper

import java.util.concurrent.ConcurrentHashMap

internal class GateKeeperStore {

    private val gateKeepers: ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>> = ConcurrentHashMap()

    fun getGateKeepers(appId: String): List<GateKeeper>? {
        // Returns null for an app never saved, and an empty list after saving one.
        return gateKeepers[appId]?.map { it.value }
    }

    fun saveGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val map = ConcurrentHashMap<String, GateKeeper>()
        gateKeeperList.forEach { gateKeeper ->
            map[gateKeeper.name] = gateKeeper
        }
        // Replaces the app's whole previous set rather than merging into it.
        gateKeepers[appId] = map
    }
}
