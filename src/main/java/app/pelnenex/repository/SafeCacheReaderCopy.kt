/*
 * Calls the fetcher and turns any Exception into a logged error and a null result, just like
 * SafeCacheReader but through invoke only.
 */
package app.pelnenex.repository

import app.fetch.SuspendFetcher
import app.result.error
import kotlinx.coroutines.CoroutineScope

private class SafeCacheReaderCopy(
    private val fetcher: SuspendFetcher<*, *>,
    private val id: String,
) {

    suspend operator fun invoke(scope: CoroutineScope): Any? {
        return try {
            fetcher.fetch()
        }
        catch(e: Exception) {
            error("FetchUtils", "$id - error getting cache", e)
            null
        }
    }
}
