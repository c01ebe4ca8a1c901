package app.catalog2

import app.event4.CachedAccount
import app.result.DataResult
import event.filter.EventDateFilter
import java.time.LocalDate

/**
 * Every fetch here is a one-shot suspend call whose payload may be null.
 */
public interface EventSource {

    public suspend fun fetchEvents(
        ids: List<String>
    ): DataResult<out List<CachedAccount>?>

    public suspend fun fetchDates(): DataResult<out List<LocalDate>?>

    public suspend fun fetchNames(): DataResult<out List<String>?>

    public suspend fun fetchFiltered(
        filter: EventDateFilter
    ): DataResult<out List<CachedAccount>?>

}
