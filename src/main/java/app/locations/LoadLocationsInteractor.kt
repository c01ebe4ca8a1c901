/*
 * Runs a text search over venue stands in the current activity's Realm and turns the matches into
 * location picker items, reported as a flow of loading, success or error states. `execute` records
 * the requested filter under a mutex, then calls `queryStands`, which suspends until an async
 * Realm query is delivered, and then `toLocations` to build titles and subtitles. The shared
 * `filter` field lets a slower, older search drop its result once a newer filter has been
 * requested. Cancellation is rethrown, and any other failure becomes an error message.
 */
package app.locations

import android.util.Log
import app.extensions.RealmCloseCallback
import app.extensions.ResumeChangeListener
import app.extensions.isNotNullOrBlank
import app.messaging.DataState
import app.runtime.ActivityTracker
import app.content.RealmUtils.joinWithDots
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.ui.locationpicker.QueriedLocationItem
import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import venue.Stand

class LoadLocationsInteractor @Inject constructor(
    val contextProvider: ActivityTracker
) {
    /**
     * Latest filter passed to `execute`, read and written only inside `mutex`, so that a finished
     * search can tell whether it is still current.
     */
    private var filter: String? = null
    private var mutex = Mutex()

    /**
     * With a blank or null filter, no conditions are added and every stand is returned. Otherwise,
     * a stand matches if any one of the six OR-ed conditions holds.
     */
    private suspend fun queryStands(realm: Realm, filter: String?): RealmResults<Stand> {
        val query = realm.where(Stand::class.java)
        if(!filter.isNullOrBlank()) {
            val q = filter.lowercase()
            // Display and exhibitor names and product names are matched case-insensitively. The
            // `lowerCaseSearchString` fields are matched with Realm's default case-sensitive
            // `contains` against the already lowercased term.
            query.contains("displayName", q, Case.INSENSITIVE)
            query.or().contains("lowerCaseSearchString", q)
            // Linked-object paths built by `joinWithDots` let a stand match through the names of
            // its bound exhibitors or products.
            query.or().contains(
                joinWithDots(
                    "standBindings",
                    "exhibitor",
                    "name"
                ),
                q,
                Case.INSENSITIVE
            )
            query.or().contains(
                joinWithDots(
                    "standBindings",
                    "exhibitor",
                    "lowerCaseSearchString"
                ),
                q
            )
            query.or().contains(
                joinWithDots(
                    "products",
                    "name",
                ),
                q,
                Case.INSENSITIVE
            )
            query.or().contains(
                joinWithDots(
                    "products",
                    "lowerCaseSearchString",
                ),
                q,
            )
        }
        // Results come back ordered by `orderKey`. The mapping keeps that order.
        val pager = query.sort("orderKey")
        // Suspends until the continuation is resumed by the change listener on the async results.
        // If the caller is cancelled first, a `RealmCloseCallback` built from the results and the
        // listener is invoked.
        return suspendCancellableCoroutine {continuation ->
            val result = pager.findAllAsync()
            val listener = ResumeChangeListener(continuation)
            result.addChangeListener(listener)
            continuation.invokeOnCancellation(RealmCloseCallback(result, listener))
        }
    }

    /**
     * Subtitles list exhibitor names, then product names, with names that contain the filter moved
     * to the front. For example, names ["Acme", "Beta Tools"] with filter "tool" partition into
     * (["Beta Tools"], ["Acme"]) and give "Beta Tools, Acme". With a null filter, no name matches
     * and the original order is kept.
     */
    private fun toLocations(stands: List<Stand>, filter: String?): List<QueriedLocationItem> {
        val result = ArrayList<QueriedLocationItem>(stands.size)
        for(stand in stands) {
            val exhibitorNames = stand.standBindings.map { it.exhibitor.name }
            val productNames = stand.products.map { it.name }
            // names matching the filter come first
            val string = (exhibitorNames + productNames).partition { q ->
                filter?.let{
                    q?.contains(it, ignoreCase = true)
                } ?: false
            }.toList().flatten().joinToString(", ")
            result.add(
                QueriedLocationItem(
                    title = stand.label,
                    subtitle = string,
                    actionType =  ActionType.STAND_LINK,
                    actionParam = stand.realmId
                )
            )
        }
        return result
    }

    /**
     * Emits loading first, then exactly one of: an error message, a success, or nothing when a
     * newer filter has superseded this one. The query runs outside the lock, so concurrent calls
     * overlap and only the last-requested filter's result is emitted.
     */
    fun execute(filter: String?): Flow<DataState<List<QueriedLocationItem>>> = flow {
        try {
            emit(DataState.loading())
            mutex.withLock {
                this@LoadLocationsInteractor.filter = filter
            }
            val realm = contextProvider.getCurrentActivity()?.realm
            // Without a current activity or Realm, the flow ends with the error message after
            // loading.
            if(realm == null) {
                emit(DataState.ofMessage(DataState.Message("LoadLocations.Error")))
                return@flow
            }
            val stands = queryStands(realm, filter)
            val result = toLocations(stands, filter)
            // only emit if no newer filter has been requested meanwhile
            return@flow mutex.withLock {
                // Two calls with the same filter text both pass this check and both emit.
                if(filter == this@LoadLocationsInteractor.filter) {
                    emit(DataState.success(result))
                }
            }

        } catch (e: CancellationException) {
            // Rethrown so that cancelling the collector stops the flow instead of being turned
            // into an error state.
            throw e
        } catch (e: Exception){
            // Any other exception from the query or the mapping ends the flow with the error message
            // after loading.
            Log.e("LoadLocations", "error", e)
            emit(DataState.ofMessage(DataState.Message("LoadLocations.Error")))
        }
    }
}
