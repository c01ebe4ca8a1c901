/*
 * Emits the history session ids for the requested products into a flow, choosing between cache and
 * network by the given policy. DEFAULT emits any cached data first, then a result that
 * selectResult picks from the cache and the network. PREFER_NETWORK tries the network and reads
 * the cache only after an error result. ONLY_CACHE and NO_CACHE each emit once from a single
 * source. Each network call runs BatchGetRequest, then FetchWithHandlers, on the IO dispatcher,
 * and turns failures into error results rather than ending the flow.
 */
package app.pelnenex.repository

import booking.BookingRecord
import app.fetch.CachedFetch
import app.fetch.FlowControl
import app.fetch.UnconfirmedHandling
import app.fetch.hasContent
import app.fetch.selectResult
import app.result.DataResult
import app.result.ErrorException
import app.result.FetchPolicy
import app.result.FetchSource
import app.result.debug2
import app.result.error
import app.result.isError
import app.result.mapWithDefaults
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Emits the history session ids of the demo products with the given [ids], reading from
 * the cache and/or the network as the [policy] demands.
 */
suspend fun FlowCollector<DataResult<List<String>>>.fetchWithPolicy(
    policy: FetchPolicy,
    tag: String,
    cachedFetch: CachedFetch,
    repository: DemoProductRepositoryImpl,
    ids: List<String>,
) {
    val tag_method = "FetchUtils"; debug2(tag_method, "$tag - starting fetch with policy '$policy' ...")

    when(policy) {
        FetchPolicy.DEFAULT -> {
            // The cache is read on the IO dispatcher, and a null or content-less list counts as a
            // miss, so no early emission happens.
            val cachedSugarEntries: List<BookingRecord>? = withContext(Dispatchers.IO) { SafeCacheAction2(cachedFetch, tag) }
            if (cachedSugarEntries.hasContent()) {
                debug2(tag_method, "$tag - cache hit")
                // A hit emits at once, so the collector can get up to two results under this
                // policy: this cached one and the combined one below.
                emit(DataResult.Success(cachedSugarEntries!!.toHistorySessionIds(), FetchSource.CACHE))
                if (FlowControl.CONTINUE == FlowControl.STOP) return
            } else {
                debug2(tag_method, "$tag - no cache")
            }

            // The network is always asked as well; its result is combined with the cached one
            val unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
            // Cancellation is rethrown so the coroutine still stops, an ErrorException becomes its
            // own error result, and any other exception is wrapped as ExceptionError. A failing
            // request therefore still ends in an emission.
            val getResult = try {
                val response = withContext(Dispatchers.IO) { BatchGetRequest(repository, ids) }
                withContext(Dispatchers.IO) { FetchWithHandlers(getResult = response, fetchTag = tag, unconfirmedHandling = unconfirmedHandling, cachedFetch = cachedFetch, cacheRecords = cachedFetch) }
            }
            catch (err: CancellationException) { throw err }
            catch (err: ErrorException) { err.error() }
            catch (err: Exception) { DataResult.Error.ExceptionError(err) }
            // The cached records are passed back in, so selectResult can pick between them and the
            // network result; the mapCache lambda turns cache-side records into history session
            // ids.
            emit(selectResult(cachedSugarEntries, getResult)
                .mapWithDefaults(mapCache = { it.toHistorySessionIds() }))
        }

        FetchPolicy.PREFER_NETWORK -> {
            val unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
            // The same guarded request as in DEFAULT, but no cache read comes before it.
            val getResult = try {
                val response = withContext(Dispatchers.IO) { BatchGetRequest(repository, ids) }
                withContext(Dispatchers.IO) { FetchWithHandlers(getResult = response, fetchTag = tag, unconfirmedHandling = unconfirmedHandling, cachedFetch = cachedFetch, cacheRecords = cachedFetch) }
            }
            catch (err: CancellationException) { throw err }
            catch (err: ErrorException) { err.error() }
            catch (err: Exception) { DataResult.Error.ExceptionError(err) }
                .mapWithDefaults(mapCache = { it.toHistorySessionIds() })
            emit(getResult)
            // A non-error network result ends the flow here, without reading the cache.
            if (FlowControl.CONTINUE == FlowControl.STOP || !getResult.isError()) return

            error(tag_method, "$tag - network failed \u2013 falling back to cache")
            error(tag_method, "error: $getResult")
            // This fallback read goes through SafeCacheAction, not the SafeCacheAction2 used under
            // DEFAULT.
            val cachedSugarEntries: List<BookingRecord>? = withContext(Dispatchers.IO) { SafeCacheAction(cachedFetch, tag) }
            if (cachedSugarEntries.hasContent()) {
                debug2(tag_method, "$tag - cache hit")
                emit(DataResult.Success(cachedSugarEntries!!.toHistorySessionIds(), FetchSource.CACHE))
            } else {
                debug2(tag_method, "$tag - no cache")
            }
        }

        FetchPolicy.ONLY_CACHE -> {
            val cached = withContext(Dispatchers.IO) { CachedLoader(cachedFetch) }
            // This is emitted as a success without a hasContent check. For example, a record with
            // sessions a, b and c whose current session is b yields a and c.
            emit(DataResult.Success(cached.toHistorySessionIds(), FetchSource.CACHE))
        }

        // Exactly one emission, the guarded network result, whether it is a success or an error.
        FetchPolicy.NO_CACHE -> {
            val unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
            val getResult = try {
                val response = withContext(Dispatchers.IO) { BatchGetRequest(repository, ids) }
                withContext(Dispatchers.IO) { FetchWithHandlers(getResult = response, fetchTag = tag, unconfirmedHandling = unconfirmedHandling, cachedFetch = cachedFetch, cacheRecords = cachedFetch) }
            }
            catch (err: CancellationException) { throw err }
            catch (err: ErrorException) { err.error() }
            catch (err: Exception) { DataResult.Error.ExceptionError(err) }
                .mapWithDefaults(mapCache = { it.toHistorySessionIds() })

            emit(getResult)
        }
    }
}

/** Session ids of every record except the record's own current one, as one flat list. */
private fun List<BookingRecord>.toHistorySessionIds(): List<String> =
    map { record -> record.sessionIds().filter { it != record.currentSessionId() } }.flatten()
