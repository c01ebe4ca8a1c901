package app.pelnenex.repository

import fetch.CachedFetch
import result.error

/**
 * Reads from cache, returning null on exception (error is logged).
 */
internal class SafeCacheReader(
    private val cache: CachedFetch,
    private val label: String
) {

    suspend fun read(): Any? {
        return try {
            cache.fetch()
        } catch (e: Exception) {
            error("FetchUtils", "$label - error getting cache", e)
            null
        }
    }
}
