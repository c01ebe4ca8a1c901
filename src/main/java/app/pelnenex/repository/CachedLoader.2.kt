package app.pelnenex.repository

import app.fetch.SuspendFetcher
import booking.BookingRecord

/*
    Loads the cached data through the given fetcher.
 */
class CachedLoader(
    private val fetcher: SuspendFetcher<List<BookingRecord>>,
) {

    /**
     * Anything the fetcher throws reaches the caller unchanged.
     */
    suspend operator fun invoke(): List<BookingRecord> {
        return fetcher.fetch()
    }

}
