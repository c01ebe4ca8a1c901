package app.pelnenex.repository

import fetch.CachedFetch
import app.result.error

/**
 * Loads cached data, returning null on exception.
 * Errors are logged but not rethrown.
 */
internal class SafeCacheLoader(
    private val cache: CachedFetch,
    private val label: String
) {
    suspend fun load(): Any? {
        return try {
            cache.fetch()
        } catch (e: Exception) {
            error("FetchUtils", "$label - error getting cache", e)
            null
        }
    }
}
