/*
 * Reads CachedAccount records from Realm to serve event filtering: matching by id, listing dates
 * and location ids, and applying an EventDateFilter. Each method gets a fresh Realm from the
 * provider and builds a query. It then suspends on findAllAsync until the change listener resumes
 * it, shapes the results, and wraps them as a cached DataResult. All four methods share the same
 * catch ladder: cancellation is rethrown, ErrorException yields its carried error, and any other
 * Exception becomes an ExceptionError.
 */
package app.event.filter

import app.catalog2.EventSource
import app.event4.CachedAccount
import app.extensions.RealmCloseCallback
import app.extensions.ResumeChangeListener
import app.extensions.copyListFromRealm
import app.extensions.toLocalDate2
import query.whereIn
import app.result.DataResult
import app.result.ErrorException
import app.result.fromCache
import event.filter.EventDateFilter
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.time.LocalDate
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.suspendCancellableCoroutine

internal class EventDateRepositoryImpl
@Inject
constructor(
    private val realmProvider: Provider<Realm>,
) : EventSource {

    // Matches records whose realmId is one of ids. No sort is set, so the list keeps the order
    // Realm returns.
    override suspend fun fetchEvents(ids: List<String>): DataResult<List<CachedAccount>> = try {
        realmProvider.get().use { realm ->
            val eventQuery = realm.where(CachedAccount::class.java)
                .whereIn("realmId", ids.toTypedArray())

            // Suspends until the change listener delivers the query results.
            val eventsFlow: RealmResults<CachedAccount> = suspendCancellableCoroutine { continuation ->
                val changeListener = ResumeChangeListener(continuation)
                val eventResults = eventQuery.findAllAsync()
                eventResults.addChangeListener(changeListener)
                continuation.invokeOnCancellation(RealmCloseCallback(eventResults, changeListener))
            }

            // The conversion happens inside use, before the Realm that owns these results is
            // closed.
            eventsFlow
                .copyListFromRealm()
                .fromCache()
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancellation keeps propagating instead of being caught as a generic
        // Exception below.
        throw e
    } catch (e: ErrorException) {
        e.error
    } catch (e: Exception) {
        DataResult.Error.ExceptionError(e)
    }

    // Scans every CachedAccount with no filter. It keeps only records with a non-null date,
    // converts each with toLocalDate2, then removes duplicates and sorts ascending. For example,
    // values converting to d2, d1 and d2, plus one null date, give [d1, d2].
    override suspend fun fetchDates(): DataResult<List<LocalDate>> = try {
        realmProvider.get().use { realm ->
            val eventQuery = realm.where(CachedAccount::class.java)

            val eventsFlow: RealmResults<CachedAccount> = suspendCancellableCoroutine { continuation ->
                val changeListener = ResumeChangeListener(continuation)
                val eventResults = eventQuery.findAllAsync()
                eventResults.addChangeListener(changeListener)
                continuation.invokeOnCancellation(RealmCloseCallback(eventResults, changeListener))
            }

            // mapNotNull reads the live results directly instead of copying them, which only works
            // while the Realm from use is still open.
            eventsFlow.mapNotNull { record -> record.date?.toLocalDate2() }
                .distinct()
                .sorted()
                .fromCache()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: ErrorException) {
        e.error
    } catch (e: Exception) {
        DataResult.Error.ExceptionError(e)
    }

    // Returns the distinct non-null location ids of all records. They come in result order and are
    // not sorted, since the query sets no sort.
    override suspend fun fetchNames(): DataResult<List<String>> = try {
        realmProvider.get().use { realm ->
            val eventQuery = realm.where(CachedAccount::class.java)

            val eventsFlow: RealmResults<CachedAccount> = suspendCancellableCoroutine { continuation ->
                val changeListener = ResumeChangeListener(continuation)
                val eventResults = eventQuery.findAllAsync()
                eventResults.addChangeListener(changeListener)
                continuation.invokeOnCancellation(RealmCloseCallback(eventResults, changeListener))
            }

            eventsFlow
                .mapNotNull { it.location?.id }
                .distinct()
                .fromCache()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: ErrorException) {
        e.error
    } catch (e: Exception) {
        DataResult.Error.ExceptionError(e)
    }

    // The query is narrowed by applyFilter and ordered by startDateTime ascending, so the async
    // find delivers rows already filtered and sorted.
    override suspend fun fetchFiltered(
        filter: EventDateFilter,
    ): DataResult<List<CachedAccount>> = try {
        realmProvider.get().use { realm ->
            val eventQuery = realm.where(CachedAccount::class.java)
                .applyFilter(filter = filter)
                .sort("startDateTime", Sort.ASCENDING)

            val eventsFlow: RealmResults<CachedAccount> = suspendCancellableCoroutine { continuation ->
                val changeListener = ResumeChangeListener(continuation)
                val eventResults = eventQuery.findAllAsync()
                eventResults.addChangeListener(changeListener)
                continuation.invokeOnCancellation(RealmCloseCallback(eventResults, changeListener))
            }

            eventsFlow
                .copyListFromRealm()
                .fromCache()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: ErrorException) {
        e.error
    } catch (e: Exception) {
        // Wrapping here means callers receive a DataResult for any Exception except cancellation.
        DataResult.Error.ExceptionError(e)
    }
}
