/*
 * Declares blocking and suspending lookups returning an organization ID with its ServiceKeyTeam.
 */
package tormetor

import de.elmenex.messeapp.core.legacy.feature.servicekeys.domain.ServiceKeyTeam

interface TormeTorLevelService {
    fun getLastKnownTormeTorLevel(): Pair<String?, ServiceKeyTeam>
    suspend fun getTormeTorLevel(): Pair<String?, ServiceKeyTeam>
}
