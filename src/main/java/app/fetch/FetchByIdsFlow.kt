/*
 * Fetches contacts for a list of ids and emits the outcomes to a flow collector, using the cache,
 * the network or both depending on the policy. The collect method branches on the policy.
 * networkFetch wraps the repository batch request and fetchWithPolicy, and turns thrown errors
 * into DataResult values. Depending on the policy and the outcome, the collector gets one or two
 * results.
 */
package app.fetch

import app.result.*
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUser
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Emits one or more [DataResult]s for the given [ids] / [type] according to [policy].
 */
internal class FetchByIdsFlow(
    private val policy: FetchPolicy,
    private val tag: String,
    private val cache: SuspendFetcher<List<ApiFeUser>, List<Contact>>,
    private val repository: FeUserRepositoryImpl,
    private val ids: List<String>,
    private val type: String?
) {
    /**
     * Results are only ever emitted into collector, never returned. Every branch emits at least
     * one result and at most two.
     */
    suspend fun collect(collector: FlowCollector<DataResult<List<Contact>>>) {
        debug2("FetchUtils", "$tag - starting fetch with policy '$policy' ...")

        when (policy) {

            FetchPolicy.DEFAULT -> {
                // 1. cached value
                val cached = withContext(Dispatchers.IO) { SafeCacheReader(cache, tag).invoke() }
                // When the cache has no data, nothing is emitted here, but the branch still goes
                // on to the network.
                if (cached.hasCachedData()) {
                    debug2("FetchUtils", "$tag - cache hit")
                    collector.emit(DataResult.Success(cached, FetchSource.CACHE))
                } else {
                    debug2("FetchUtils", "$tag - no cache")
                }
                // 2. then network
                val netResult = networkFetch(UnconfirmedHandling.HANDLE_UNCONFIRMED)
                // The collector may receive two results here: the cache hit above, then the network
                // result merged with the cached items.
                collector.emit(mergeWithCache(cached, netResult))
            }

            // The cache is never read in this branch, so exactly one network result is emitted.
            FetchPolicy.NO_CACHE -> {
                val netResult = networkFetch(UnconfirmedHandling.HANDLE_UNCONFIRMED)
                collector.emit(netResult)
            }

            FetchPolicy.ONLY_CACHE -> {

                // The cache is read directly, not through a wrapper, and emitted as a CACHE
                // success without a hasCachedData check.
                val cached = withContext(Dispatchers.IO) { cache.invoke() }
                collector.emit(DataResult.Success(cached, FetchSource.CACHE))
            }

            // The network result is emitted even if it is an error. On failure, the collector then
            // gets that error followed by a possible cache success.
            FetchPolicy.PREFER_NETWORK -> {
                val netResult = networkFetch(UnconfirmedHandling.HANDLE_UNCONFIRMED)
                collector.emit(netResult)
                // 2. cache only if network failed
                if (netResult.isError()) {
                    warn("FetchUtils", "$tag - network failed – falling back to cache")
                    warn("FetchUtils", "error: $netResult")
                    val cached = withContext(Dispatchers.IO) { SafeCacheLoader(cache, tag).invoke() }
                    if (cached.hasCachedData()) {
                        debug2("FetchUtils", "$tag - cache hit")
                        collector.emit(DataResult.Success(cached, FetchSource.CACHE))
                    } else {
                        debug2("FetchUtils", "$tag - no cache")
                    }
                }
            }
        }
    }

    /** Performs the network fetch and returns the resulting [DataResult]. */
    private suspend fun networkFetch(handling: UnconfirmedHandling): DataResult<List<Contact>> =
        try {
            val response = withContext(Dispatchers.IO) {
                repository.batchGetRequest(ids, type)
            }
            // The response is processed on Dispatchers.IO, with the given handling mode.
            withContext(Dispatchers.IO) { fetchWithPolicy(response, tag, handling, cache, cache) }
        } catch (e: CancellationException) {
            // This catch must come before the Exception catch, since CancellationException is an
            // Exception. Otherwise cancellation would turn into an error result.
            throw e
        } catch (e: ErrorException) {
            // ErrorException already carries a DataResult error, so that error is returned
            // unchanged.
            e.error
        } catch (e: Exception) {
            // Any other exception becomes an ExceptionError result instead of escaping collect.
            DataResult.Error.ExceptionError(e)
        }
}
