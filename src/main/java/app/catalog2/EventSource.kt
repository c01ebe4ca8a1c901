/*
 * Declares suspend fetches, each returning a DataResult: cached accounts by ids or by date filter,
 * and plain lists of dates and names.
 */
package app.catalog2

import app.event4.CachedAccount
import app.result.DataResult
import event.filter.EventDateFilter
import java.time.LocalDate

/**
 * Every fetch here is a one-shot suspend call.
 */
public interface EventSource {

    public suspend fun fetchEvents(
        ids: List<String>
    ): DataResult<List<CachedAccount>>

    public suspend fun fetchDates(): DataResult<List<LocalDate>>

    public suspend fun fetchNames(): DataResult<List<String>>

    /**
     * Selects accounts by an EventDateFilter instead of by ids.
     */
    public suspend fun fetchFiltered(
        filter: EventDateFilter
    ): DataResult<List<CachedAccount>>

}
