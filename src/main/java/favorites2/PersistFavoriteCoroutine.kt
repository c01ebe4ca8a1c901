/*
 * Writes one synced favorite into Realm as a SyncMarker carrying the sync timestamp and the
 * deleted flag. For category favorites, the entry id is first resolved in queryRealm to the id of
 * the matching Category, whose category type the manager derives from favoriteKind. Other kinds
 * use the entry id directly. The marker is then set, inside a writeRealm transaction, on the
 * related ScheduleEntry of the same content type, and that entry is created when none exists.
 */
package favorites2

import app.catalog.Category
import app.content.UserContentType
import app.content.RealmUtils
import app.data.SyncMarker
import app.sync3.ScheduleEntry
import app.sync3.ScheduleRepository
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope

internal class PersistFavoriteCoroutine(
    private val timestamp: Long,
    private val entry: FavoriteEntry,
    private val kind: UserContentType,
    private val queryRealm: Realm,
    private val manager: FavoriteManager,
    private val favoriteKind: FavoriteManager.FavoriteKind,
    private val writeRealm: Realm,
) {
    suspend operator fun invoke(scope: CoroutineScope): Unit {
        // deleted must be set on the entry; a null value throws NullPointerException here.
        val deleted: Boolean = entry.deleted!!

        val marker: SyncMarker = SyncMarker(timestamp, deleted)

        var recordId: String?
        if (kind == UserContentType.CATEGORY) {
            val realm: Realm = queryRealm
            val categoryRecord: Category? =
                realm.where<Category>(Category::class.java).equalTo("categoryId", entry.id)
                    .equalTo("categoryTypeName", manager.toCategoryType(favoriteKind).name)
                    .findFirst()

            // An unknown category is skipped, so nothing is written for it.
            if (categoryRecord == null) {
                return
            }

            recordId = categoryRecord.getId()

        } else {
            recordId = entry.id

        }

        writeRealm.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                persistInRealm(recordId, kind, marker, realm)
            }
        })
    }

    companion object {
        private fun matchesKind(kind: UserContentType, item: ScheduleEntry): Boolean {
            // Reference equality on enum constants matches exactly one content type.
            return item.getTypeEnum() === kind
        }

        private fun persistInRealm(
            itemId: String?,
            kind: UserContentType,
            marker: SyncMarker,
            realm: Realm
        ) {
            val builder: ScheduleRepository.Builder = ScheduleRepository.builder()
            builder.withRealm(realm)
            val repository: ScheduleRepository = builder.build()
            var item: ScheduleEntry? =
                repository.findRelated(itemId) { item -> matchesKind(kind, item) }
            if (item == null) {
                item = RealmUtils.createEntity(realm, kind, itemId)
            }

            item!!.setTrigger(marker)
            repository.close()
        }
    }
}
