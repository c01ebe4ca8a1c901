/*
 * Wraps a fetcher so that any Exception from fetch is logged with the key instead of reaching the
 * caller.
 */
package app.fetch

import app.result.error

// Returns null if reading the cache fails
class SafeCacheReader<R>(
        private val fetcher: SuspendFetcher<*, R>,
        private val key: String
    ) {

        suspend operator fun invoke(): R? {

            return try {
                fetcher.fetch()

            } catch (e: Exception) {

                error("FetchUtils", "$key - error getting cache", e)

                // A failed read looks the same as a fetch that returned null.
                null
            }
        }
    }
