/*
 * Stores a synced note text on the ScheduleEntry related to the entry's id and content type,
 * inside a single Realm transaction. When no such entry exists, one is created with that id and
 * type. Its version is set to the given timestamp before the text is written.
 */
package favorites2

import app.content.UserContentType
import app.content.RealmUtils
import app.sync3.ScheduleEntry
import app.sync3.ScheduleRepository
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope

internal class PersistNoteCoroutine(
    private val entry: FavoriteEntry,
    private val realm: Realm,
    private val kind: UserContentType,
    private val timestamp: Long,
) {
    suspend operator fun invoke(scope: CoroutineScope): Unit {
        val itemId: String? = entry.id
        realm.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                persistNoteInRealm(itemId, kind, timestamp, entry, realm)
            }
        })
    }

    companion object {
        private fun matchesKind(kind: UserContentType, item: ScheduleEntry): Boolean {
            return item.getTypeEnum() === kind
        }

        private fun persistNoteInRealm(
            itemId: String?,
            kind: UserContentType,
            timestamp: Long,
            entry: FavoriteEntry,
            realm: Realm
        ) {
            val builder: ScheduleRepository.Builder = ScheduleRepository.builder()
            builder.withRealm(realm)
            val repository: ScheduleRepository = builder.build()

            // The lookup is filtered by type, so an entry of another content type that shares the
            // id is not reused.
            var item: ScheduleEntry? =
                repository.findRelated(itemId) { item -> matchesKind(kind, item) }
            if (item == null) {
                item = RealmUtils.createEntity(realm, kind, itemId)
            }

            item!!.setVersion(timestamp)
            // entry.text may be null, and it is handed to setNote unchanged.
            item.setNote(entry.text)
            repository.close()
        }
    }


}
