/*
 * Forwards rating reads and writes to RatingRepository. A save logs the rating and tag ids through
 * infoOn, then hands userId, rating and tags to updateRating.
 */
package app.userdata

import app.contacts.LeadRating
import app.data.remote.RatingRepository
import app.result.DataResult
import app.result.infoOn
import javax.inject.Inject

/** Default [RatingService], backed by the rating repository. */
class RatingServiceImpl @Inject constructor(
    private val leadRatingRepository: RatingRepository,
) : RatingService {
    override suspend fun fetchRating(userId: String): DataResult<LeadRating> =
        leadRatingRepository.getUserRating(userId)

    override suspend fun saveRating(userId: String, rating: Int, selectedTagIds: Set<String>) {
        // The log call runs before the update, so the entry is written even if updateRating then
        // throws.
        infoOn("set rating: $rating, tags: $selectedTagIds")
        leadRatingRepository.updateRating(userId, rating, selectedTagIds)
    }
}
