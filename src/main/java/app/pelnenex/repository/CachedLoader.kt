package app.pelnenex.repository

import app.fetch.SuspendFetcher

/*
    Loads the cached data through the given fetcher.
 */
internal class CachedLoader<T>(
    private val fetcher: SuspendFetcher<*, List<T>>
) : suspend () -> List<T> {
    /**
     * Each invocation calls fetch again, and nothing here keeps the result. Anything the fetcher
     * throws reaches the caller unchanged.
     */
    override suspend fun invoke(): List<T> = fetcher.fetch()
}
