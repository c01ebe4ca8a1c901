/*
 * Reads interests (Category records whose categoryTypeName is MATCH) from a Realm obtained per
 * load, and maps them to pickable items in orderKey order. Each call returns a cold flow that
 * emits loading, then a success list or an error message. Through lastQuery, guarded by the mutex,
 * only the most recently started query publishes its success.
 */
package app.countries

import android.util.Log
import app.catalog.Category
import app.messaging.DataState
import de.elmenex.messeapp.core.legacy.ui.itempicker.model.PickableItem
import io.realm.Realm
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * loads interests (categories of type MATCH)
 */
class InterestsLoader @Inject constructor(
        private val realmProvider: Provider<Realm>
) {
    /**
     * last set query
     * (used to drop outdated success results)
     */
    private var lastQuery: String? = null

    /**
     * secures access to [lastQuery]
     */
    private var mutex = Mutex()

    /**
     * loads interests
     *
     * @param query optional search query, matched against the lowercased names
     */
    fun load(query: String?): Flow<DataState<List<PickableItem>>> {
        return flow {
            try {
                emit(DataState.loading())

                mutex.withLock {
                    lastQuery = query
                }

                // The list is fully built inside use, before the Realm is closed.
                val interests = realmProvider.get().use { realm ->
                    realm.where(Category::class.java)
                            .equalTo("categoryTypeName", "MATCH")
                            .sort("orderKey")
                            .findAll()
                            .filter { query == null || it.j().lowercase().contains(query) }
                            .map { PickableItem(it.Y9(), it.j()) }
                }

                mutex.withLock {
                    // After load("a") and then load("ab"), the first flow finds lastQuery is "ab"
                    // and emits nothing beyond loading.
                    if (query == lastQuery) {
                        emit(DataState.success(interests))
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation propagates instead of becoming the error message below.
                throw e
            } catch (e: Exception) {
                Log.e("LoadInterests", "error", e)
                emit(DataState.ofMessage(DataState.Message("LoadInterests.Error")))
            }
        }
    }
}
