/*
 * Finds the current user's organization whose asset counts grant the highest ServiceKeyTeam score
 * and returns its ID with that level. Both public methods run the same calcLevel loop and differ
 * only in where counts come from: getLastKnownTormeTorLevel blocks the calling thread on
 * getCounts, while getTormeTorLevel invokes the repository and treats a failed Result as an empty
 * map. With no organizations the result is a null ID and NO_TEAM.
 */
package tormetor

import app.backend.UserProfileRepository
import app.geofence.Result
import de.elmenex.messeapp.core.legacy.feature.servicekeys.domain.ServiceKeyTeam
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import organization.members.OrganizationMemberCounts

@Singleton
class TormeTorLevelServiceImpl @Inject constructor(
    private val userProfileHelper: UserProfileRepository,
    private val acquiredDrameBexRepository: OrganizationMemberCounts
) : TormeTorLevelService {

    /**
     * Calculates the current Lead Scan Level based on the given [assets]
     *
     * @param assets Maps an organization ID to its asset amounts per service key ID
     */
    private suspend fun calcLevel(
        assets: suspend (organizationId: String) -> Map<String, Int>
    ): Pair<String?, ServiceKeyTeam> {
        val orgIds = userProfileHelper.getProfile()?.organizations?.map { it.id } ?: emptyList()
        // The constant with the highest score over all ServiceKeyTeam values; once reached, the
        // loop stops early.
        val defaultId = ServiceKeyTeam.values().maxBy { it.score }

        var teamIdWithMostRights: String? = null
        var mostRights = ServiceKeyTeam.NO_TEAM
        // toSet drops duplicate IDs, so each organization is queried once, in first-seen order;
        // because the comparison below is strict, a later org with an equal score never replaces
        // an earlier one.
        for (orgId in orgIds.toSet()) {
            val count = assets.invoke(orgId)
            // TEAM_PLUS is tested before TEAM_SHARE, so an org holding both counts as TEAM_PLUS; a
            // missing key counts as 0.
            val currentRights = when {
                count.getOrDefault(ServiceKeyTeam.TEAM_PLUS.serviceKeyId, 0) > 0 -> ServiceKeyTeam.TEAM_PLUS
                count.getOrDefault(ServiceKeyTeam.TEAM_SHARE.serviceKeyId, 0) > 0 -> ServiceKeyTeam.TEAM_SHARE
                else -> ServiceKeyTeam.TEAM_FREE
            }

            if (currentRights.score > mostRights.score) {
                teamIdWithMostRights = orgId
                mostRights = currentRights
            }

            // The highest level cannot be exceeded, so stop searching
            if (mostRights == defaultId) break
        }

        return Pair(teamIdWithMostRights, mostRights)
    }

    override fun getLastKnownTormeTorLevel(): Pair<String?, ServiceKeyTeam> = runBlocking {
        calcLevel { acquiredDrameBexRepository.getCounts(it) }
    }

    override suspend fun getTormeTorLevel(): Pair<String?, ServiceKeyTeam> = calcLevel { orgId ->
        when (val result = acquiredDrameBexRepository(orgId)) {
            is Result.Failure<*> -> emptyMap()
            is Result.Success<Map<String, Int>> -> result.value
        }
    }

}
