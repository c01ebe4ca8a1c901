/*
 * Reads and writes the Itinerary stored under a SyncRecord's localId; each call opens its own
 * PathStore and closes it with use.
 */
package app.topics

import app.data.EntityFlag
import app.route.Itinerary
import app.route.PathStore
import app.sync3.SyncRecord

object TopicPathRepository {

    /**
     * Unless managed is true, a found itinerary is detached with copyFromRealm before the store
     * closes; with managed true the object from the store is returned as is.
     */
    fun findPath(topicDay: SyncRecord, managed: Boolean = false): Itinerary? {
        return PathStore.builder().build().use { store ->
            val result: Itinerary? = store.findById(topicDay.localId)
            if(result != null && !managed) {
                store.getRealm().copyFromRealm(result)
            } else {
                result
            }
        }
    }

    /**
     * A non-null path is stamped with the record's localId and saved; null deletes any itinerary
     * stored for that id inside a transaction.
     */
    fun savePath(topicDay:SyncRecord, path: Itinerary?) {
        PathStore.builder().withFlag(EntityFlag.ROUTING).build().use { pathStore ->
           if(path != null) {
                path.realmId = topicDay.localId
                pathStore.save(path)
            } else {
                pathStore.getRealm().executeTransaction {
                    pathStore.findById(topicDay.localId)?.deleteFromRealm()
                }
            }
        }
    }
}
