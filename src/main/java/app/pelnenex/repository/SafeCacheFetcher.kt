/*
 * Runs the cache fetcher and returns its value; any Exception is logged with the id and yields
 * null, the same as a fetcher returning null.
 */
package app.pelnenex.repository

import app.fetch.SuspendFetcher
import app.result.error
import kotlinx.coroutines.CoroutineScope

internal class SafeCacheFetcher(
    private val fetcher: SuspendFetcher<*, *>,
    private val id: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {

        try {
            return fetcher()
        } catch (ex: Exception) {
            error("FetchUtils", "$id - error getting cache", ex)
        }

        return null
    }
}
