/*
 * Stores each user's lead rating (a count plus selected tag ids) in a Realm ScheduleEntry of type
 * SERIES_OF_TOPICS_USER, and presents it against the classification tags held in
 * ClassificationTagStore. refresh loads the tag list from the remote resource into that store.
 * getUserRating reads the entry and marks which tags are selected, falling back to an unrated list
 * of all tags. updateRating writes the entry in a transaction and then asks FavoriteManager to
 * schedule a sync. The tags shown depend on what the store holds, so calls before refresh see only
 * the store's earlier contents.
 */
package lead

import android.util.Log
import app.contacts.LeadRating
import app.content.RealmUtils
import app.content.UserContentType
import app.contacts.LeadTag
import app.data.remote.RatingRepository
import app.result.DataResult
import app.result.FetchSource
import app.result.error
import app.sync3.ScheduleEntry
import de.elmenex.messeapp.core.legacy.favorites.ApiUserClassificationTag
import de.elmenex.messeapp.core.legacy.favorites.UserClassificationTagResource
import favorites.ClassificationTagStore
import favorites2.FavoriteManager
import io.realm.Realm
import io.realm.RealmList
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import provider.ServiceProvider
import java.util.Date
import java.util.Locale

@Singleton
class LeadRatingRepositoryImpl @Inject constructor(
    private val tagsResource: UserClassificationTagResource,
    private val userContentRealmProvider: Provider<Realm>,
    private val favoriteManager: ServiceProvider<FavoriteManager>,
    private val leadClassificationTags: ClassificationTagStore
) : RatingRepository {

    /**
     * Delegated to the store, so reads here and the assignment in refresh go through
     * ClassificationTagStore rather than a field of this class.
     */
    private var availableTags: List<ApiUserClassificationTag> by leadClassificationTags

    companion object {
        private val TAG = LeadRatingRepositoryImpl::class.java.simpleName
    }

    /**
     * Used when the user has no entry: rating 0 and every tag unselected, labelled in German when
     * the default locale's language is de and in English otherwise; unlike getUserRating's list,
     * this one is not sorted by title.
     */
    private fun buildLocalizedTags(): LeadRating {
        val isDe = Locale.getDefault().language.lowercase() == "de"
        return LeadRating(
            rating = 0,
            tags = availableTags.map { t -> LeadTag(t.id, if (isDe) t.label.de else t.label.en, false) }
        )
    }

    /**
     * Returns an error only when the provider yields null; otherwise it is always Success marked
     * FetchSource.NETWORK, even though the data comes from Realm. Example: an entry with count 3
     * and tags [a], with available tags b and a, gives rating 3 with a selected and b not, ordered
     * a then b by title.
     */
    override suspend fun getUserRating(userId: String): DataResult<LeadRating> {
        val isDe = Locale.getDefault().language.lowercase() == "de"
        val realm = userContentRealmProvider.get()
            ?: return DataResult.error("UserContentRealm could not be provided")
        // use closes the Realm after the block, so everything needed from the entry (count and tag
        // membership) is copied into plain values inside it.
        return realm.use { realm ->
            realm.where(ScheduleEntry::class.java)
                .equalTo("typeString", "SERIES_OF_TOPICS_USER")
                .equalTo("relatedEntityRealmId", userId).findFirst()?.let { result ->
                    DataResult.Success(
                        data = LeadRating(
                            rating = result.count,
                            tags = availableTags.map { tag ->
                                LeadTag(
                                    tag.id,
                                    if (isDe) tag.label.de else tag.label.en,
                                    result.tags.contains(tag.id)
                                )
                            }.sortedBy { it.title },
                        ),
                        origin = FetchSource.NETWORK
                    )
                } ?: DataResult.Success(buildLocalizedTags(), FetchSource.NETWORK)
        }
    }

    /**
     * Does nothing when no Realm is available.
     */
    override suspend fun updateRating(userId: String, rating: Int, selectedTagIds: Set<String>) {
        val realm =
            userContentRealmProvider.get() ?: return
        realm.use { realm ->
            realm.where(ScheduleEntry::class.java)
                .equalTo("typeString", "SERIES_OF_TOPICS_USER")
                .equalTo("relatedEntityRealmId", userId).findFirst().let { found ->
                val time = Date().time
                // The lookup runs before the transaction, so found may be null; the new entity is
                // then created inside the transaction, where writes are allowed.
                realm.executeTransaction {
                    // A user rated for the first time gets a new entry, as PersistRatingCoroutine makes one
                    val result = found ?: RealmUtils.createEntity(it, UserContentType.SERIES_OF_TOPICS_USER, userId)
                    // startTime and lastRun get the same millisecond timestamp, taken before the
                    // transaction starts.
                    result.startTime = time
                    result.lastRun = time
                    result.count = rating
                    // Replaces the whole tag list, so an empty set clears every tag.
                    result.tags = RealmList(*selectedTagIds.toTypedArray())
                }
                // executeTransaction has already committed by this point, so the scheduled sync
                // sees the new values.
                favoriteManager.get().scheduleSync()
            }
        }
    }

    /**
     * On failure the error is logged and swallowed, and availableTags keeps its previous value.
     */
    override suspend fun refresh() {
        try {
            availableTags = tagsResource.loadTags()
        } catch (throwable: Throwable) {
            Log.e(TAG, "Loading of Classification Tags failed", throwable)
        }
    }

}
