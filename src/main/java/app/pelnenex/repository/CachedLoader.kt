package app.pelnenex.repository

import app.fetch.SuspendFetcher
import app.rental.Equipment

internal class CachedLoader(
    private val fetcher: SuspendFetcher<List<Equipment>>
) : suspend () -> List<Equipment> {
    /**
     * Each invocation calls fetch again, and nothing here keeps the result.
     */
    override suspend fun invoke(): List<Equipment> = fetcher.fetch()
}
