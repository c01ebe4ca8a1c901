/*
 * Looks up ScheduleEntry records of a given type that have a positive favoriteTimestamp and are
 * not marked favoriteDeleted, and returns their titleText values. Each call opens its own Realm
 * from the provider and closes it when the lookup ends.
 */
package lead

import app.content.UserContentType
import app.data.remote.ItemIdSource
import app.extensions.RealmCloseCallback
import app.extensions.ResumeChangeListener
import app.sync3.ScheduleEntry
import io.realm.Realm
import io.realm.RealmResults
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.suspendCancellableCoroutine

class UserContentRepositoryImpl @Inject constructor(private val userContentRealmProvider: Provider<Realm>) : ItemIdSource {

    override suspend fun getIdsByType(type: UserContentType): List<String> {
        // use closes the Realm on return, on exception and on cancellation alike.
        userContentRealmProvider.get().use { realm ->
            val query = realm.where(ScheduleEntry::class.java)
                    .equalTo("typeString", type.name)
                    .greaterThan("favoriteTimestamp", 0)
                    .equalTo("favoriteDeleted", false)
            // Suspends until the async query has loaded; the listener is detached again on cancellation
            val results = suspendCancellableCoroutine<RealmResults<ScheduleEntry>> { continuation ->
                val listener = ResumeChangeListener(continuation)
                // The async query does not block the calling thread; the continuation resumes
                // through the attached listener.
                val asyncResults = query.findAllAsync()
                asyncResults.addChangeListener(listener)
                continuation.invokeOnCancellation(RealmCloseCallback(asyncResults, listener))
            }
            // Mapping to strings happens inside use, because Realm objects cannot be read once
            // their Realm is closed.
            return results.map { entity -> entity.titleText }
        }
    }
}
