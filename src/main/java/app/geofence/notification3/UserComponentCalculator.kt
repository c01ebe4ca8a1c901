/*
 * Scores how well a selector's interest credits match the interests in the user's profile,
 * returning 0.0 when there is no profile or no overlap.
 */
package app.geofence.notification3

import app.backend.UserProfileRepository
import app.extensions.doubleOrZero
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model.Selector
import javax.inject.Inject
import kotlin.math.sqrt

/**
 * UserComponentCalculator includes only the utilization of the user's interests.
 */
class UserComponentCalculator @Inject constructor(
    private val userProfileHelper: UserProfileRepository,
) {

    fun calculateUserComponent(selector: Selector): Double {
        val interests = userProfileHelper.getProfile()?.interests ?: return 0.0
        // Only positive credits count, both in the numerator and in the denominator.
        val selectorInterests = selector.interests?.filter { it.credits > 0.0 }
        val creditsOfUserInterestsInSelector = interests.map { interestId ->
            selectorInterests?.find { selectorInterest ->
                selectorInterest.id == interestId
            }?.credits ?: 0.0
        }
        val entry = creditsOfUserInterestsInSelector.sum()
        // This return also prevents a division by zero when either side has no interests.
        if (entry == 0.0) {
            return 0.0
        }
        // For example, four user interests and selector credits a=2 and e=2, with only a held by
        // the user, give 2 / (sqrt(4) × sqrt(4)) = 0.5.
        return entry / (sqrt(interests.size.toDouble()) * sqrt(selectorInterests?.sumOf { it.credits }.doubleOrZero()))
    }
}
