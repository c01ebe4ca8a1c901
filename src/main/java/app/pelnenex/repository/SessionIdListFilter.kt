/*
 * Flattens session IDs across booking records, dropping each record's own product ID: a record for
 * p1 with [p1, s1] plus one with [s2] gives [s1, s2].
 */
package app.pelnenex.repository

import booking.BookingRecord
import app.result.DataResult

class SessionIdListFilter : suspend (
    DataResult.Success<*>,
    Any?,
) -> List<String> {
    override suspend fun invoke(
        success: DataResult.Success<*>,
        value: Any?,
    ): List<String> {
        val records = value as List<BookingRecord>
        return records.map { record ->
            record
                .sessionIds
                .filter { it != record.productId }
        }.flatten()
    }
}
