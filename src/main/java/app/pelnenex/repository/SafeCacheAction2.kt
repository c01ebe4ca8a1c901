/*
 * Fetches from cache for a scope, logging any thrown Exception under the label and returning null
 * instead of rethrowing it.
 */
package app.pelnenex.repository

import app.fetch.SuspendFetcher
import kotlinx.coroutines.CoroutineScope
import app.result.error

class SafeCacheAction2(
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
