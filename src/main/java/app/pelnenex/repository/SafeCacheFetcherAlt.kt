/*
 * Calls the cache fetcher and returns what it gives; a thrown Exception is logged under the id and
 * turned into null instead.
 */
package app.pelnenex.repository

import app.fetch.SuspendFetcher
import app.result.error
import kotlinx.coroutines.CoroutineScope

internal class SafeCacheFetcherAlt(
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
