/*
 * Stores a user's tag list from sync in Realm. Within a transaction, it finds or creates the
 * SERIES_OF_TOPICS_USER entry related to tagsKey, records the timestamp as its last run, and
 * replaces its tags with a RealmList built from the given strings.
 */
package favorites2

import app.content.UserContentType
import app.content.RealmUtils
import app.sync3.ScheduleEntry
import app.sync3.ScheduleRepository
import io.realm.Realm
import io.realm.RealmList
import kotlinx.coroutines.CoroutineScope

internal class PersistTagsCoroutine(
    private val realm: Realm,
    private val tagsKey: String,
    private val timestamp: Long,
    private val tags: List<String>,
) {
    suspend operator fun invoke(scope: CoroutineScope): Unit {
        realm.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                persistTagsInRealm(tagsKey, timestamp, tags, realm)
            }
        })
    }

    companion object {
        private fun isTagsItem(item: ScheduleEntry): Boolean {
            // Ratings match on this same content type, so if tagsKey equals a rating's feUser,
            // both resolve to one entry.
            return item.getTypeEnum() === UserContentType.SERIES_OF_TOPICS_USER
        }

        private fun persistTagsInRealm(
            tagsKey: String,
            timestamp: Long,
            tags: List<String>,
            realm: Realm
        ) {
            val builder: ScheduleRepository.Builder = ScheduleRepository.builder()
            builder.withRealm(realm)
            val repository: ScheduleRepository = builder.build()

            var item: ScheduleEntry? =
                repository.findRelated(tagsKey) { item -> isTagsItem(item) }
            if (item == null) {
                item = RealmUtils.createEntity(
                    realm,
                    UserContentType.SERIES_OF_TOPICS_USER,
                    tagsKey
                )
            }

            item.setLastRun(timestamp)
            // The spread copies the list into a fresh RealmList; an empty tags list yields an
            // empty RealmList.
            val bindings: RealmList<String> = RealmList(*tags.toTypedArray())
            item.setTags(bindings)
            repository.close()
        }
    }


}
