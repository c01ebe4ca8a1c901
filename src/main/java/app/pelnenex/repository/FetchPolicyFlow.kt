package app.pelnenex.repository

import app.fetch.FlowControl
import app.fetch.SuspendFetcher
import app.fetch.UnconfirmedHandling
import app.fetch.hasContent
import app.fetch.selectResult
import app.rental.Equipment
import app.result.DataResult
import app.result.ErrorException
import app.result.FetchPolicy
import app.result.FetchSource
import app.result.debug2
import app.result.error
import app.result.isError
import app.result.mapWithDefaults
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits for productId according to policy. NO_CACHE and ONLY_CACHE emit once. PREFER_NETWORK emits
 * the network result and, on error, may add a cache result. DEFAULT may emit a cache hit and then
 * a result chosen from cache and network.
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
                // Rethrow cancellation so a cancelled collector is not reported as a
                // DataResult.Error. CancellationException is an Exception, so this clause must
                // stay ahead of the generic catch.
                throw e
            } catch (e: ErrorException) {
                // ErrorException is turned into its own result rather than wrapped as a generic
                // exception, so it must be caught before Exception.
                e.toDataResult()
            } catch (e: Exception) {
                DataResult.Error.Exception(e)
            }
            emit(
                result.mapWithDefaults(
                    defaultFn = fetchResultPassThrough()
                )
            )
        }

        FetchPolicy.ONLY_CACHE -> {
            emit(
                DataResult.Success(
                    data = (withContext(Dispatchers.IO) {
                        // Always wrapped as a Success from CACHE; this branch makes no network
                        // call and has no error path of its own.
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
                // Same cancellation rule as NO_CACHE: never turn it into an error result.
                throw e
            } catch (e: ErrorException) {
                e.toDataResult()
            } catch (e: Exception) {
                DataResult.Error.Exception(e)
            }
            val result = network.mapWithDefaults(
                defaultFn = fetchEmptyResult()
            )
            // The network result is emitted even when it is an error, so collectors see the
            // failure before any cache fallback arrives as a second emission.
            emit(result)
            if (flowControl == FlowControl.STOP) return
            if (result.isError()) {
                error("FetchUtils", "$tag - network failed – falling back to cache")
                error("FetchUtils", "error: ${result.toString()}")
                // Cache data is emitted only when it has content; an empty cache adds nothing
                // after the error.
                withContext(Dispatchers.IO) { safeCacheReader(cachedFetch, tag) }
                    .takeIf { it.hasContent() }
                    ?.let {
                        debug2("FetchUtils", "$tag - cache hit")
                        emit(DataResult.Success(it, FetchSource.CACHE))
                    } ?: debug2("FetchUtils", "$tag - no cache")
            }
        }

        FetchPolicy.DEFAULT -> {
            // The cache is read before the network call so a hit reaches collectors at once; the
            // same value feeds selectResult below.
            val cache = withContext(Dispatchers.IO) { safeCacheReaderCopy(cachedFetch, tag) }
            if (cache.hasContent()) {
                debug2("FetchUtils", "$tag - cache hit")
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

            // The last emission is chosen from both results, so after a cache hit collectors
            // receive a second value.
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
