package app.userdata

import app.contacts.LeadRating
import app.result.DataResult

/** Access to a user's lead rating and its tags. */
interface RatingService {
    /** Loads the rating of [userId]. */
    suspend fun fetchRating(userId: String): DataResult<LeadRating>

    /** Stores [rating] and [selectedTagIds] for [userId]. */
    suspend fun saveRating(userId: String, rating: Int, selectedTagIds: Set<String>)
}
