package app.data.remote

import app.contacts.LeadRating
import app.result.DataResult

/**
 * Loads and updates a user's rating; a user without a stored rating gets rating zero and no tags.
 */
interface RatingRepository {
    suspend fun refresh()
    suspend fun getUserRating(userId: String): DataResult<LeadRating>
    suspend fun updateRating(userId: String, rating: Int, selectedTagIds: Set<String>)
}
