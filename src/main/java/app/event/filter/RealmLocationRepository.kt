/*
 * Loads SettingsRecord rows whose realmId is in the given list, sorted by name, as a cached
 * DataResult. Each call opens a Realm instance and closes it after use. The call suspends until
 * the async query delivers results, which go through copyListFromRealm while the instance is still
 * open.
 */
package app.event.filter

import app.catalog2.ItemSource
import app.event4.SettingsRecord
import app.extensions.ResumeChangeListener
import app.extensions.copyListFromRealm
import app.result.DataResult
import app.result.ErrorException
import app.result.fromCache
import io.realm.Realm
import io.realm.RealmResults
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Provider
import kotlin.io.use
import kotlinx.coroutines.suspendCancellableCoroutine

class RealmLocationRepository @Inject constructor(
    private val realmProvider: Provider<Realm>,
) : ItemSource {

    override suspend fun fetchItems(ids: List<String>): DataResult<List<SettingsRecord>> {
        return try {
            // An empty id list returns an empty cached result without opening Realm.
            if (ids.isEmpty()) return listOf<SettingsRecord>().fromCache()
            val items = realmProvider.get().use { realm ->
                val query = realm.where(SettingsRecord::class.java)
                    .`in`("realmId", ids.toTypedArray())
                    .sort("name")
                // Suspends until the async query delivers its results
                suspendCancellableCoroutine<RealmResults<SettingsRecord>> { continuation ->
                    val listener = ResumeChangeListener(continuation)
                    val results = query.findAllAsync()
                    results.addChangeListener(listener)
                    // Cancelling the coroutine detaches the listener from the pending results.
                    continuation.invokeOnCancellation { results.removeChangeListener(listener) }
                }.copyListFromRealm()
            }
            items.fromCache()
        } catch (e: Exception) {
            // Cancellation is rethrown so it still propagates. An ErrorException returns its
            // carried error, and any other exception becomes an ExceptionError.
            if (e is CancellationException) throw e
            if (e is ErrorException) return e.error
            DataResult.Error.ExceptionError(e)
        }
    }

}
