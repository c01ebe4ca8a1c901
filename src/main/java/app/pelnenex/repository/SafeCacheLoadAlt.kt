/*
 * Fetches the cached value once. If fetch throws an exception, it is logged with the name and null
 * is returned, so callers see a failed read as no value. The scope is unused.
 */
package app.pelnenex.repository

import app.fetch.SuspendFetcher
import app.result.logException
import kotlinx.coroutines.CoroutineScope

class SafeCacheLoadAlt(
    private val cache: SuspendFetcher<*, *>,
    private val name: String
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return try {
            cache.fetch()
        } catch (e: Exception) {
            logException("FetchUtils", "$name - error getting cache", e)
            null
        }
    }
}
