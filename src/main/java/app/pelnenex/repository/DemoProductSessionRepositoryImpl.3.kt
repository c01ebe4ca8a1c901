package app.pelnenex.repository

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import app.fetch.CachedFetch
import app.fetch.UnconfirmedHandling
import app.fetch.FlowControl
import app.fetch.hasContent
import app.fetch.selectResult
import app.rental.Rental
import app.result.DataResult
import app.result.ErrorException
import app.result.FetchPolicy
import app.result.FetchSource
import app.result.debug2
import app.result.error
import app.result.isError
import app.result.mapWithDefaults

class DemoProductSessionRepositoryImpl {
    /**
     * Runs one fetch for the given ids under a FetchPolicy and emits each outcome to the
     * collector, so one call can emit more than one result.
     */
    private inner class FetchByIdsFlow(
        private val policy: FetchPolicy,
        private val sessionId: String,
        private val cacheFetch: CachedFetch,
        private val ids: List<String>
    ) {
        /**
         * DEFAULT emits up to two results (cache, then combined), PREFER_NETWORK up to two
         * (network, then cache on error), ONLY_CACHE and NO_CACHE exactly one.
         */
        suspend operator fun invoke(collector: FlowCollector<DataResult<List<Rental>>>) {
            debug2("FetchUtils", "$sessionId - starting fetch with policy '$policy' ...")
            when (policy) {
                // ────────────────────────────────────────────────────────────── DEFAULT
                FetchPolicy.DEFAULT -> {
                    // 1) Cache first
                    val cached = withContext(Dispatchers.IO) {
                        SafeCacheLoader(cacheFetch, sessionId)
                    }
                    // The cache result is emitted only when it has content; an empty cache still
                    // goes on to the network.
                    if (cached.hasContent()) {
                        debug2("FetchUtils", "$sessionId - cache hit")
                        collector.emit(DataResult.Success(cached.toList(), FetchSource.CACHE))
                        if (FlowControl.STOP == FlowControl.CONTINUE) return
                    } else {
                        debug2("FetchUtils", "$sessionId - no cache")
                    }
                    val handlingPolicy = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val net = try {
                        val response = withContext(Dispatchers.IO) {
                            SessionBatchFetch(ids)
                        }
                        withContext(Dispatchers.IO) {
                            FetchPolicyFlow(response, sessionId, handlingPolicy, cacheFetch, cacheFetch)
                        }
                    } catch (e: CancellationException) {
                        // Rethrown so coroutine cancellation propagates instead of being turned
                        // into an error result.
                        throw e
                    } catch (e: ErrorException) {
                        // Caught before the generic Exception so it keeps its own result type
                        // rather than becoming an ExceptionError.
                        e.toResult()
                    } catch (e: Exception) {
                        DataResult.Error.ExceptionError(e)
                    }
                    // The second emission is built from both the cached data and the network
                    // outcome, not from the network alone.
                    val combined = cached.selectResult(net)
                    collector.emit(combined.mapWithDefaults { DataResult.Success(it) })
                }

                // ────────────────────────────────────────────────────────────── PREFER_NETWORK
                FetchPolicy.PREFER_NETWORK -> {
                    val handlingPolicy = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val net = try {
                        val response = withContext(Dispatchers.IO) {
                            BatchGetSessions(ids) // Fetch fresh from network
                        }
                        withContext(Dispatchers.IO) {
                            FetchPolicyFlow2(response, sessionId, handlingPolicy, cacheFetch, cacheFetch)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: ErrorException) {
                        e.toResult()
                    } catch (e: Exception) {
                        DataResult.Error.ExceptionError(e)
                    }
                    val unwrapped = net.mapWithDefaults { DataResult.Success(it) }
                    collector.emit(unwrapped)
                    if (FlowControl.STOP == FlowControl.CONTINUE) return

                    // If network fails, only then try cache
                    if (unwrapped.isError()) {
                        error("FetchUtils", "$sessionId - network failed – falling back to cache")
                        error("FetchUtils", "error: $unwrapped")
                        val fallback = withContext(Dispatchers.IO) {
                            SafeCacheReader(cacheFetch, sessionId)
                        }
                        if (fallback.hasContent()) {
                            debug2("FetchUtils", "$sessionId - cache hit")
                            collector.emit(DataResult.Success(fallback.toList(), FetchSource.CACHE))
                        } else {
                            debug2("FetchUtils", "$sessionId - no cache")
                        }
                    }
                }

                // ────────────────────────────────────────────────────────────── ONLY_CACHE
                FetchPolicy.ONLY_CACHE -> {
                    val cached = withContext(Dispatchers.IO) {
                        CachedSourceEmitter(cacheFetch)
                    }
                    // There is no hasContent check here, so a Success is emitted even when nothing
                    // is cached.
                    collector.emit(DataResult.Success(cached.toList(), FetchSource.CACHE))
                }

                // ────────────────────────────────────────────────────────────── NO_CACHE
                FetchPolicy.NO_CACHE -> {
                    val handlingPolicy = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val net = try {
                        val response = withContext(Dispatchers.IO) {
                            SessionBatchFetchAlt(ids) // Fetch fresh from network
                        }
                        withContext(Dispatchers.IO) {
                            FetchPolicyFlowAlt(response, sessionId, handlingPolicy, cacheFetch, cacheFetch)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: ErrorException) {
                        e.toResult()
                    } catch (e: Exception) {
                        DataResult.Error.ExceptionError(e)
                    }
                    // Errors are emitted as is; this policy never reads the cache.
                    collector.emit(net.mapWithDefaults { DataResult.Success(it) })
                }
            }
        }
    }
}
