/*
 * Runs a cache fetch for a scope. Any Exception is logged with the label and turned into null, so
 * a failed read looks like a null result.
 */
package app.pelnenex.repository

import app.fetch.SuspendFetcher
import kotlinx.coroutines.CoroutineScope
import app.result.error

class SafeCacheAction(
    private val fetcher: SuspendFetcher<*, *>,
    private val label: String,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return try {
            fetcher.fetch()
        } catch (e: Exception) {
            error("FetchUtils", "$label - error getting cache", e)
            null
        }
    }
}
