/*
 * Wraps a suspend fetcher so that a cache failure becomes null instead of an exception. invoke and
 * read go through the same path.
 */
package app.pelnenex.repository

import app.fetch.SuspendFetcher
import app.result.error
import kotlinx.coroutines.CoroutineScope

/**
 * Reads from cache, returning null on exception (error is logged).
 */
internal class SafeCacheReader(
    private val fetcher: SuspendFetcher<*, *>,
    private val id: String,
) {

    /**
     * Delegates to read, so both entry points behave the same.
     */
    suspend operator fun invoke(scope: CoroutineScope): Any? = read()

    suspend fun read(): Any? {
        return try {
            fetcher.fetch()
        }
        catch (e: Exception) {
            error("FetchUtils", "$id - error getting cache", e)
            // This null cannot be told apart from a fetcher that returned null itself.
            null
        }
    }
}
