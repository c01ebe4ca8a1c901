/*
 * Flattens the session IDs of all booking records into one list, skipping each ID equal to that
 * record's own product ID.
 */
package app.pelnenex.repository

import booking.BookingRecord
import app.result.DataResult

class SessionIdFilter : suspend (
    DataResult.Success<*>,
    Any?,
) -> List<String> {
    override suspend fun invoke(
        success: DataResult.Success<*>,
        value: Any?,
    ): List<String> {
        // The value must be a List, or this cast throws.
        val records = value as List<BookingRecord>
        return records.map { record ->
            record
                .sessionIds
                .filter { sessionId -> sessionId != record.productId }
        }.flatten()
    }
}
