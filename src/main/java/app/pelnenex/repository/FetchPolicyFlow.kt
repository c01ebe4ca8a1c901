/*
 * Runs a single-item fetch under a FetchPolicy and emits the outcomes into a flow collector, with
 * one overload for Equipment and one for Rental, plus a class that turns a batch HTTP response
 * into a list result. Each overload branches on the policy. NO_CACHE emits one network result, and
 * ONLY_CACHE emits one cache-sourced Success. PREFER_NETWORK emits the network result and, after
 * an error, a cache Success when the cache has content. DEFAULT emits a cache Success when
 * present, then a result built from both cache and network. Network work runs on Dispatchers.IO in
 * two steps: first obtain the response, then hand it to a handler that gets the cache object.
 * Network exceptions other than cancellation become error results.
 */
package app.pelnenex.repository

import app.fetch.CachedFetch
import app.fetch.FlowControl
import app.fetch.SuspendFetcher
import app.fetch.UnconfirmedHandling
import app.fetch.hasCachedData
import app.fetch.hasContent
import app.fetch.mergeWithCache
import app.fetch.selectResult
import app.rental.Equipment
import app.rental.Rental
import app.result.DataResult
import app.result.ErrorException
import app.result.FetchPolicy
import app.result.FetchSource
import app.result.debug2
import app.result.error
import app.result.isError
import app.result.isFromNetwork
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionBatchGetResponse
import fetch.FetchCallback
import fetch.fromResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * In the network branches the same cachedFetch is passed as both the read source and the write
 * argument of the response handler; tag only labels the log lines.
 */
internal suspend fun FlowCollector<DataResult<Equipment>>.fetchPolicyFlow(
    policy: FetchPolicy,
    tag: String,
    cachedFetch: SuspendFetcher,
    repository: DemoProductRepositoryImpl,
    productId: String

) {
    debug2("FetchUtils", "$tag - starting fetch with policy '$policy' ...")
    // Every emission is answered with CONTINUE, so the STOP checks never end the flow early
    val flowControl = FlowControl.CONTINUE
    when (policy) {

        FetchPolicy.NO_CACHE -> {
            // The try covers both IO steps, so a failure in the call or in the response handling
            // ends up in the same result. CancellationException is an Exception subclass, so its
            // catch must stay first; otherwise cancellation would be emitted as an error instead
            // of stopping the coroutine.
            val result: DataResult<Equipment> = try {
                val response = withContext(Dispatchers.IO) {
                    byIdApiFetchAltCoroutine(
                        repository = repository,
                        productId = productId
                    )
                }
                withContext(Dispatchers.IO) {
                    responseFetchFlow(
                        fetchStatement = response,
                        fetchTag = tag,
                        unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED,
                        cachedFetch = cachedFetch,
                        writeCache = cachedFetch
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: ErrorException) {
                // ErrorException carries its own conversion to a DataResult. The Rental overload
                // reads e.error directly instead.
                e.toDataResult()
            } catch (e: Exception) {
                DataResult.Error.Exception(e)
            }
            // NO_CACHE emits exactly one value and never reads the cache here. The default mapping
            // is fetchResultPassThrough, while PREFER_NETWORK uses fetchEmptyResult.
            emit(
                result.mapWithDefaults(
                    defaultFn = fetchResultPassThrough()
                )
            )
        }

        FetchPolicy.ONLY_CACHE -> {
            // ONLY_CACHE never calls the network and labels the loaded data as CACHE without
            // checking its content. The load sits outside any try, so an exception from it reaches
            // the collector.
            emit(
                DataResult.Success(
                    data = (withContext(Dispatchers.IO) {
                        byIdCachedLoadCoroutine(cachedFetch)
                    }),
                    fetchSource = FetchSource.CACHE
                )
            )
        }

        FetchPolicy.PREFER_NETWORK -> {
            val network: DataResult<Equipment> = try {
                val response = withContext(Dispatchers.IO) {
                    byIdApiFetchCoroutine(
                        repository = repository,
                        productId = productId
                    )
                }
                withContext(Dispatchers.IO) {
                    apiResponseFetch(
                        fetchStatement = response,
                        responseTag = tag,
                        unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED,
                        cachedFetch = cachedFetch,
                        writeCache = cachedFetch
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: ErrorException) {
                e.toDataResult()
            } catch (e: Exception) {
                DataResult.Error.Exception(e)
            }
            val result = network.mapWithDefaults(
                defaultFn = fetchEmptyResult()
            )
            // The network result is emitted even when it is an error, so the collector sees that
            // first. On failure it receives Error, then Success(CACHE) if the cache has content;
            // if the cache is empty it receives only Error.
            emit(result)
            if (flowControl == FlowControl.STOP) return
            if (result.isError()) {
                error("FetchUtils", "$tag - network failed – falling back to cache")
                error("FetchUtils", "error: ${result.toString()}")
                // The cache is read only after a network error. takeIf turns an empty read into
                // null, and the elvis then logs "no cache" instead of emitting.
                withContext(Dispatchers.IO) { safeCacheReader(cachedFetch, tag) }
                    .takeIf { it.hasContent() }
                    ?.let {
                        debug2("FetchUtils", "$tag - cache hit")
                        emit(DataResult.Success(it, FetchSource.CACHE))
                    } ?: debug2("FetchUtils", "$tag - no cache")
            }
        }

        FetchPolicy.DEFAULT -> {
            // DEFAULT reads through safeCacheReaderCopy, not safeCacheReader, and keeps the value
            // so that it can be passed to selectResult later.
            val cache = withContext(Dispatchers.IO) { safeCacheReaderCopy(cachedFetch, tag) }
            if (cache.hasContent()) {
                debug2("FetchUtils", "$tag - cache hit")
                // On a cache hit the collector gets two emissions: this cache Success, then the
                // selected result. On a miss it gets only the selected one.
                emit(DataResult.Success(cache, FetchSource.CACHE))
                if (flowControl == FlowControl.STOP) return
            } else {
                debug2("FetchUtils", "$tag - no cache")
            }

            val network: DataResult<Equipment> = try {
                val response = withContext(Dispatchers.IO) {
                    byIdApiFetchCoroutine(
                        repository = repository,
                        productId = productId
                    )
                }
                withContext(Dispatchers.IO) {
                    apiResponseFetch(
                        fetchStatement = response,
                        responseTag = tag,
                        unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED,
                        cachedFetch = cachedFetch,
                        writeCache = cachedFetch
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: ErrorException) {
                e.toDataResult()
            } catch (e: Exception) {
                DataResult.Error.Exception(e)
            }

            // The cache value goes to selectResult even when it had no content, together with the
            // network result. byIdResultPassthroughCoroutine is the default mapping for this final
            // emission.
            val mappedResult =
                selectResult(
                    dataResultCache = cache,
                    dataResultApi = network
                ).mapWithDefaults(
                    defaultFn = byIdResultPassthroughCoroutine()
                )
            emit(
                mappedResult
            )
        }
    }

}

/**
 * Runs one fetch for [id] under [policy], using [key] for the cache entry and the log lines, and
 * emits the cache and network results for [policy] into the collector.
 */
internal suspend fun FlowCollector<DataResult<Rental>>.fetchPolicyFlow(
    policy: FetchPolicy,
    key: String,
    cachedFetch: CachedFetch<Rental>,
    repository: DemoProductSessionRepositoryImpl,
    id: String
) {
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
                // Each Rental branch uses its own repository call and handler: getByIdCall with
                // getByIdNetworkResult here, getByIdResourceFetcher with cachedByIdResponseHandler
                // for PREFER_NETWORK, and getByIdFetchCall with getByIdFetchHandler for NO_CACHE.
                // Only this branch passes cachedFetch whole; the others pass cacheFetch and
                // cacheStore as method references.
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
                throw e
            } catch (e: ErrorException) {
                e.error
            } catch (e: Exception) {
                // Generic exceptions become ExceptionError here, whereas the Equipment overload
                // builds Error.Exception.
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
            if (mapped.isError()) {
                error("FetchUtils", "$key - network failed \u2013 falling back to cache")
                error("FetchUtils", "error: $mapped")
                // The cache is read only after the network result was an error, and this read
                // happens after the error has already been emitted.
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
            // cacheFetch is called directly, without safeCacheFetch and without a hasCachedData
            // check, so even an empty read is emitted as Success with source CACHE.
            val cached = withContext(Dispatchers.IO) { cachedFetch.cacheFetch() }
            emit(DataResult.Success(cached, FetchSource.CACHE))
        }

        FetchPolicy.NO_CACHE -> {
            val networkResult = try {
                val response = withContext(Dispatchers.IO) { repository.getByIdFetchCall(id) }
                withContext(Dispatchers.IO) {
                    // The arguments are positional but follow the same order as the named ones in
                    // the other branches: key, handling policy, cache read reference, cache store
                    // reference.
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
            // NO_CACHE emits a single value, with no cache read before or after it.
            emit(networkResult.mapWithDefaults { it })
        }
    }
}

/**
 * Orchestrates the fetch-with-policy flow after the network response is available.
 * Delegates to [HttpErrorHandler] and [FetchSuccessHandler] and combines their results.
 */
internal class FetchPolicyFlow(
    private val apiResponse: Response<ApiDemoProductSessionBatchGetResponse>,
    private val label: String,
    private val policy: UnconfirmedHandling,
    private val errorCallback: FetchCallback,
    private val successCallback: FetchCallback
) {

    /**
     * Converts the raw response with fromResponse, then builds fresh handlers on each call. Errors
     * go to HttpErrorHandler with the label, the unconfirmed-handling policy and errorCallback.
     * Success bodies go to FetchSuccessHandler with successCallback, which yields the list of
     * Rental. The first onSuccess argument is ignored; only the body is used.
     */
    suspend fun run(): DataResult<List<Rental>> {
        val converted: DataResult<ApiDemoProductSessionBatchGetResponse> = apiResponse.fromResponse()

        val errorHandler = HttpErrorHandler(label, policy, errorCallback)
        val successHandler = FetchSuccessHandler(label, successCallback)

        return converted.mapWithDefaults(
            onError = { errorHandler.handle(it) },
            onSuccess = { _, body -> successHandler.handle(body) }
        )
    }
}
