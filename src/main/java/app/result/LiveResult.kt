/*
 * Wraps a flow provider keyed by FetchPolicy so that flowFor always returns a flow, and reads the
 * first emitted result for one-shot callers.
 */
package app.result

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf

class LiveResult<T>(
    private val flowProvider: (FetchPolicy) -> Flow<DataResult<T>>?
) {
    fun flowFor(fetchPolicy: FetchPolicy): Flow<DataResult<T>> {
        val fatalCache = if (fetchPolicy == FetchPolicy.ONLY_CACHE || fetchPolicy == FetchPolicy.DEFAULT) {
            DataResult.cacheMiss()
        } else {
            DataResult.unavailable()
        }
        // A null provider result becomes a one-item flow: cacheMiss for DEFAULT or ONLY_CACHE, and
        // unavailable for PREFER_NETWORK or NO_CACHE.
        return flowProvider(fetchPolicy) ?: flowOf(fatalCache)
    }

    // New instance backed by the same flow provider
    fun copy(): LiveResult<T> = LiveResult(flowProvider)

    /**
     * Returns null when the flow completes without emitting, in which case getOrNull below also
     * yields null.
     */
    suspend fun firstResult(fetchPolicy: FetchPolicy): DataResult<T>? = flowFor(fetchPolicy).firstOrNull()

    suspend fun getOrNull(fetchPolicy: FetchPolicy = FetchPolicy.DEFAULT): T? =
        firstResult(fetchPolicy)?.getOrNull()
}
