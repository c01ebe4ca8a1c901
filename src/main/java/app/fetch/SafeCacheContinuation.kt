/*
 * Reads the cache through fetch. If the read throws an Exception, the error is logged with the
 * message and null is returned instead. A caller therefore gets null whether the read fails or the
 * cache itself yields null.
 */
package app.fetch

import app.result.error
import kotlinx.coroutines.CoroutineScope

internal class SafeCacheContinuation(
            private val cache: SuspendFetcher<*, Any>,
            private val message: String
        ) {
            @Suppress("TooGenericExceptionCaught")
            suspend operator fun invoke(scope: CoroutineScope) =
                try {
                    cache.fetch()
                } catch (ex: Exception) {
                    error("FetchUtils", "$message - error getting cache", ex)
                    null
                }
        }
