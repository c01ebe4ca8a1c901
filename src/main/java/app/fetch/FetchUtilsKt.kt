package app.fetch

import app.result.DataResult
import app.result.DomainModel
import app.result.ErrorException
import app.result.FetchPolicy
import app.result.FetchSource
import app.result.PaginatedResult2
import app.result.dataResultFlowCatching
import app.result.debug
import app.result.error
import app.result.getOrNull
import app.result.isError
import app.result.mapWithDefaults
import app.result.warn
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Follows next tokens from a null first token. The first failed page or null body is returned as
 * is, and items already gathered are dropped. Pages of 3 and 2 items give one success with 5.
 */
suspend fun <ApiResponse, Page : PagedResults<ApiResponse>> fetchAllPages(
    fetchPage: suspend (String?) -> Response<Page>,
    combinedResponseCreator: (List<ApiResponse>) -> Page,
): Response<Page> {
    val results = mutableListOf<ApiResponse>()
    var response = fetchPage(null)
    var body = response.body()
    while (response.isSuccessful && body != null) {
        results.addAll(body.results)
        val token = body.nextToken
        if (token == null) {
            return Response.success(combinedResponseCreator(results))
        } else {
            response = fetchPage(token)
            body = response.body()
        }
    }
    return response
}

/**
 * Null, or an empty page or collection, counts as no cached data.
 */
internal fun <DomainT> DomainT?.hasCachedData(): Boolean = this?.let {
    when (it) {
        is PaginatedResult2<*> -> it.items.isNotEmpty()
        is Collection<*> -> it.isNotEmpty()
        else -> true
    }
} ?: false

internal fun <DomainT> mergeWithCache(
    cached: DomainT?,
    result: DataResult<DomainT>,
): DataResult<DomainT> {
    if (result.isError()) return result
    if (cached == null) return result

    // Each cached item is swapped for the new item with the same id, keeping cached order. New ids
    // absent from the cache are dropped: cached [1,2] and result [2',3] give [1,2'].
    return if (cached is List<*> && cached.isNotEmpty()) {
        require(cached.all { it is DomainModel }) {
            "All elements in cached list must implement DomainModel for DEFAULT fetch policy"
        }
        // A non-list result is returned unchanged.
        val resultList = result.getOrNull() as? List<*> ?: return result
        val resultsById = resultList.associateBy { newItem -> (newItem as? DomainModel)?.id }

        @Suppress("UNCHECKED_CAST")
        val updated = cached.map { cachedItem ->
            val id = (cachedItem as DomainModel).id
            resultsById[id] ?: cachedItem
        } as DomainT

        // Keeps the origin of the new result.
        DataResult.Success(updated, (result as DataResult.Success<*>).origin)
    } else {
        result
    }
}

fun <T> PagedResults<T>.toPage(): PaginatedResult2<T> = PaginatedResult2(results, nextToken)

/**
 * Reads the cache for [debugKey]; a failing read is logged and counts as no cached value.
 */
internal suspend fun <ApiT : Any, DomainT> SuspendFetcher<ApiT, DomainT>.load(debugKey: String): DomainT? =
    try {
        fetch()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        error("FetchUtils", "$debugKey - error getting cache", e)
        null
    }

/**
 * Reads the cache without catching, for ONLY_CACHE.
 */
internal suspend fun <ApiT : Any, DomainT> SuspendFetcher<ApiT, DomainT>.load(): DomainT = fetch()

/**
 * Stores a network response through this fetcher. An API error is logged and returned; a 404
 * under [UnconfirmedHandling.HANDLE_UNCONFIRMED] first resets the unconfirmed entries. A success
 * without a body throws.
 */
internal suspend fun <ApiT : Any, DomainT> SuspendFetcher<ApiT, DomainT>.handleResponse(
    response: Response<ApiT>,
    debugKey: String,
    unconfirmedHandling: UnconfirmedHandling,
): DataResult<DomainT> = response.toDataResult().mapWithDefaults(
    onError = { apiError ->
        val code = apiError.error.httpCode
        if (code == 404) {
            debug("FetchUtils", "$debugKey - api call - not found")
            if (unconfirmedHandling == UnconfirmedHandling.HANDLE_UNCONFIRMED) reset()
        } else {
            error("FetchUtils", "$debugKey - HTTP $code")
        }
        apiError
    },
) { _, body ->
    if (body == null) throw IllegalStateException("$debugKey - successful response but empty body")
    debug("FetchUtils", "$debugKey - api call - success")
    process(body)
}

/**
 * Emits the results for [fetchPolicy]: DEFAULT emits a cache hit first and then the network
 * result merged with it; PREFER_NETWORK emits the network result and, when that failed, a cache
 * hit; ONLY_CACHE emits the cache; NO_CACHE the network result. The network result is stored
 * through [loader] before it is emitted.
 */
internal suspend fun <ApiT : Any, DomainT> FlowCollector<DataResult<DomainT>>.emitWithFetchPolicy(
    fetchPolicy: FetchPolicy,
    debugKey: String,
    loader: SuspendFetcher<ApiT, DomainT>,
    networkCall: suspend () -> Response<ApiT>,
) {
    suspend fun fromNetwork(): DataResult<DomainT> = try {
        val response = withContext(Dispatchers.IO) { networkCall() }
        withContext(Dispatchers.IO) { loader.handleResponse(response, debugKey, UnconfirmedHandling.HANDLE_UNCONFIRMED) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: ErrorException) {
        e.error
    } catch (e: Exception) {
        DataResult.Error.ExceptionError(e)
    }

    debug("FetchUtils", "$debugKey - starting fetch with policy '$fetchPolicy' ...")
    when (fetchPolicy) {
        FetchPolicy.DEFAULT -> {
            val cached = withContext(Dispatchers.IO) { loader.load(debugKey) }
            if (cached.hasCachedData()) {
                debug("FetchUtils", "$debugKey - cache hit")
                emit(DataResult.Success(cached, FetchSource.CACHE))
            } else {
                debug("FetchUtils", "$debugKey - no cache")
            }
            emit(mergeWithCache(cached, fromNetwork()))
        }
        FetchPolicy.PREFER_NETWORK -> {
            val result = fromNetwork()
            emit(result)
            if (result.isError()) {
                warn("FetchUtils", "$debugKey - network failed \u2013 falling back to cache")
                warn("FetchUtils", "error: $result")
                val cached = withContext(Dispatchers.IO) { loader.load(debugKey) }
                if (cached.hasCachedData()) {
                    debug("FetchUtils", "$debugKey - cache hit")
                    emit(DataResult.Success(cached, FetchSource.CACHE))
                } else {
                    debug("FetchUtils", "$debugKey - no cache")
                }
            }
        }
        FetchPolicy.ONLY_CACHE -> emit(DataResult.Success(withContext(Dispatchers.IO) { loader.load() }, FetchSource.CACHE))
        FetchPolicy.NO_CACHE -> emit(fromNetwork())
    }
}

/**
 * The flow form of [emitWithFetchPolicy] over a cache read and a remote call: [loadCache] yields
 * the cached value or null, [loadFromRemote] the network result (already stored). DEFAULT emits a
 * cache hit first and then the network result merged with it; PREFER_NETWORK emits the network
 * result and, when that failed, a cache hit; ONLY_CACHE emits the cache; NO_CACHE the network result.
 */
fun <T> flowWithFetchPolicy(
    policy: FetchPolicy,
    loadCache: suspend () -> T?,
    loadFromRemote: suspend () -> DataResult<T>,
): Flow<DataResult<T>> = dataResultFlowCatching {
    when (policy) {
        FetchPolicy.DEFAULT -> {
            val cached = withContext(Dispatchers.IO) { loadCache() }
            if (cached.hasCachedData()) emit(DataResult.Success(cached, FetchSource.CACHE))
            emit(mergeWithCache(cached, withContext(Dispatchers.IO) { loadFromRemote() }))
        }
        FetchPolicy.PREFER_NETWORK -> {
            val result = withContext(Dispatchers.IO) { loadFromRemote() }
            emit(result)
            if (result.isError()) {
                val cached = withContext(Dispatchers.IO) { loadCache() }
                if (cached.hasCachedData()) emit(DataResult.Success(cached, FetchSource.CACHE))
            }
        }
        FetchPolicy.ONLY_CACHE -> emit(DataResult.Success(withContext(Dispatchers.IO) { loadCache() }, FetchSource.CACHE))
        FetchPolicy.NO_CACHE -> emit(withContext(Dispatchers.IO) { loadFromRemote() })
    }
}
