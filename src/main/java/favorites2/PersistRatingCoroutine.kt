/*
 * Stores one star rating received from sync in Realm. Within a transaction, it finds the
 * SERIES_OF_TOPICS_USER entry related to the rating's feUser value, or creates one, then records
 * the timestamp as its start time and the rating value as its count.
 */
package favorites2

import app.content.UserContentType
import app.content.RealmUtils
import app.sync3.ScheduleEntry
import app.sync3.ScheduleRepository
import de.elmenex.messeapp.core.legacy.favorites.UserClassificationRating
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope

internal class PersistRatingCoroutine(
    private val rating: UserClassificationRating,
    private val realm: Realm,
    private val timestamp: Long,
) {
    suspend operator fun invoke(scope: CoroutineScope): Unit {
        // The rating is keyed by its feUser value, not by an id of its own; a null feUser is
        // passed on as the lookup and creation id.
        val ratingId: String? = rating.feUser
        realm.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                persistRatingInRealm(ratingId, timestamp, rating, realm)
            }
        })
    }

    companion object {
        private fun isRatingItem(item: ScheduleEntry): Boolean {
            return item.getTypeEnum() === UserContentType.SERIES_OF_TOPICS_USER
        }

        private fun persistRatingInRealm(
            ratingId: String?,
            timestamp: Long,
            rating: UserClassificationRating,
            realm: Realm
        ) {
            val builder: ScheduleRepository.Builder = ScheduleRepository.builder()
            builder.withRealm(realm)
            val repository: ScheduleRepository = builder.build()

            var item: ScheduleEntry? =
                repository.findRelated(ratingId) { item -> isRatingItem(item) }
            if (item == null) {
                item = RealmUtils.createEntity(
                    realm,
                    UserContentType.SERIES_OF_TOPICS_USER,
                    ratingId
                )
            }

            // Ratings use the start time and count fields of the entry to hold their sync time and
            // value.
            item.setStartTime(timestamp)
            item.setCount(rating.rating)
            repository.close()
        }
    }


}
