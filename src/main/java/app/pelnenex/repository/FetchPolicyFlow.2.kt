package app.pelnenex.repository

import app.fetch.CachedFetch
import app.fetch.UnconfirmedHandling
import app.fetch.FlowControl
import app.fetch.hasCachedData
import app.fetch.mergeWithCache
import app.rental.Rental
import app.result.DataResult
import app.result.ErrorException
import app.result.FetchPolicy
import app.result.FetchSource
import app.result.debug2
import app.result.error
import app.result.isFromNetwork
import app.result.mapWithDefaults
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Runs one fetch for [id] under [policy], using [key] for the cache entry and the log lines.
 */
internal class FetchPolicyFlow(
    private val policy: FetchPolicy,
    private val key: String,
    private val cachedFetch: CachedFetch<Rental>,
    private val repository: DemoProductSessionRepositoryImpl,
    private val id: String
) {
    /**
     * Emits the cache and network results for [policy] into the collector.
     */
    suspend fun FlowCollector<DataResult<Rental>>.collect() {
        debug2("FetchUtils", "$key - starting fetch with policy '$policy' ...")
        when (policy) {
            FetchPolicy.DEFAULT -> {
                // Emit cache first (if any)
                val cached = withContext(Dispatchers.IO) { safeCacheFetch(cachedFetch, key) }

                if (!cached.hasCachedData()) {
                    debug2("FetchUtils", "$key - no cache")
                } else {
                    debug2("FetchUtils", "$key - cache hit")
                    emit(DataResult.Success(cached, FetchSource.CACHE))
                    // Stop before the network fetch when flow control says so
                    if (FlowControl.CONTINUE == FlowControl.STOP) {
                        return
                    }
                }

                // Fetch from network
                val networkResult = try {
                    // Both the call and its handler run on Dispatchers.IO. The handler gets
                    // cachedFetch as both the source and the store for the entry under key.
                    val response = withContext(Dispatchers.IO) { repository.getByIdCall(id) }
                    withContext(Dispatchers.IO) {
                        response.getByIdNetworkResult(
                            cacheKey = key,
                            fetchHandlingPolicy = UnconfirmedHandling.HANDLE_UNCONFIRMED,
                            cachedFetch = cachedFetch,
                            cachedStore = cachedFetch
                        )
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown before the generic Exception catch, so the
                    // coroutine still cancels instead of emitting an ExceptionError.
                    throw e
                } catch (e: ErrorException) {
                    // An ErrorException already carries a DataResult error, which is emitted as
                    // is. Any other exception is wrapped in ExceptionError.
                    e.error
                } catch (e: Exception) {
                    DataResult.Error.ExceptionError(e)
                }
                val result =
                    mergeWithCache(cached, networkResult).mapWithDefaults { it }
                emit(result)
            }

            FetchPolicy.PREFER_NETWORK -> {
                // Fetch from network
                val networkResult = try {
                    val response =
                        withContext(Dispatchers.IO) { repository.getByIdResourceFetcher(id) }
                    withContext(Dispatchers.IO) {
                        response.cachedByIdResponseHandler(
                            cacheKey = key,
                            fetchHandlingPolicy = UnconfirmedHandling.HANDLE_UNCONFIRMED,
                            cachedFetch = cachedFetch::cacheFetch,
                            cachedStore = cachedFetch::cacheStore
                        )
                    }
                } catch (e: CancellationException) {
                    // Same handling as in DEFAULT: cancellation propagates and other failures
                    // become an emitted error.
                    throw e
                } catch (e: ErrorException) {
                    e.error
                } catch (e: Exception) {
                    DataResult.Error.ExceptionError(e)
                }
                val mapped = networkResult.mapWithDefaults { it }

                emit(mapped)

                // Stop before the cache fallback when flow control says so
                if (FlowControl.CONTINUE == FlowControl.STOP) {
                    return
                }

                // Fall back to cache depending on the network result
                if (mapped.isFromNetwork()) {
                    error("FetchUtils", "$key - network failed \u2013 falling back to cache")
                    error("FetchUtils", "error: $mapped")
                    val cached = withContext(Dispatchers.IO) { safeCacheFetch(cachedFetch, key) }
                    if (cached.hasCachedData()) {
                        debug2("FetchUtils", "$key - cache hit")
                        emit(DataResult.Success(cached, FetchSource.CACHE))
                    } else {
                        debug2("FetchUtils", "$key - no cache")
                    }
                }
            }

            FetchPolicy.ONLY_CACHE -> {
                // This branch never touches the network. It emits Success even when the cache
                // holds no data, since no hasCachedData check is made.
                val cached = withContext(Dispatchers.IO) { cachedFetch.cacheFetch() }
                emit(DataResult.Success(cached, FetchSource.CACHE))
            }

            FetchPolicy.NO_CACHE -> {
                val networkResult = try {
                    // This branch makes exactly one emission, from the network path, and skips any
                    // upfront cache read.
                    val response = withContext(Dispatchers.IO) { repository.getByIdFetchCall(id) }
                    withContext(Dispatchers.IO) {
                        response.getByIdFetchHandler(
                            key,
                            UnconfirmedHandling.HANDLE_UNCONFIRMED,
                            cachedFetch::cacheFetch,
                            cachedFetch::cacheStore
                        )
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: ErrorException) {
                    e.error
                } catch (e: Exception) {
                    DataResult.Error.ExceptionError(e)
                }
                emit(networkResult.mapWithDefaults { it })
            }
        }
    }

}
