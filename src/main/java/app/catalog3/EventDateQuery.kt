/*
 * Declares suspending reads for saved event entries, event dates, date labels and filtered
 * entries, each returning its outcome as a DataResult.
 */
package app.catalog3

import app.event4.CachedAccount
import app.result.DataResult
import event.filter.EventDateFilter
import java.time.LocalDate

interface EventDateQuery {
    suspend fun getFavorites(): DataResult<List<CachedAccount>>
    suspend fun getEventDates(): DataResult<List<LocalDate>>
    suspend fun getEventDateLabels(): DataResult<List<String>>

    suspend fun getFilteredEventDates(filter: EventDateFilter): DataResult<List<CachedAccount>>
}
