package app.pelnenex.repository

import app.result.DataResult
import booking.BookingRecord

/*
    Collects the session ids of all records, leaving out every id that equals
    the record's own demo product id.
 */
class ItemFilter {

    suspend operator fun invoke(
        success: DataResult.Success<*>,
        bookings: List<BookingRecord>,
    ): List<String> {
        // Example: demoProductId "d1" with sessionIds ["s1","d1"] gives ["s1"]. Order and
        // duplicates across records are kept.
        return bookings.map { booking -> booking.sessionIds.filter { id -> id != booking.productId } }.flatten()
    }

}
