package app.pelnenex.repository

import app.fetch.SuspendFetcher
import app.result.error

/**
 * Loads cached data, returning null on exception.
 * Errors are logged but not rethrown.
 */
internal class SafeCacheLoader(
    private val cache: SuspendFetcher<*, *>,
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
