/*
 * Builds filter options for event dates matching a base filter: categories of type EVENTDATE,
 * locations for the events' settings record ids, and the distinct sorted days. Each lookup is
 * unwrapped with getOrThrow, so the first failure skips the later steps and becomes an error
 * result.
 */
package eventdate2

import app.catalog.CategoryType
import app.catalog3.CategoryService
import app.catalog3.EventDateQuery
import app.catalog3.LocationService
import app.extensions.toLocalDate2
import app.result.DataResult
import app.result.ErrorException
import app.result.fromCache
import app.result.getOrThrow
import event.filter.EventDateFilter
import event.filter.EventDateFilterOptions
import java.util.concurrent.CancellationException
import javax.inject.Inject

class GetEventDateFilterOptions @Inject constructor(
    private val eventDateService: EventDateQuery,
    private val categoryService: CategoryService,
    private val locationService: LocationService,
)  {
    suspend fun fetchFilterOptions(baseFilter: EventDateFilter): DataResult<EventDateFilterOptions> {
        return try {
            val eventList = eventDateService.getFilteredEventDates(
                baseFilter
            ).getOrThrow()
            val categories = categoryService.getCategories(CategoryType.EVENTDATE).getOrThrow()
            // Ids are deduplicated so each location id is passed only once.
            val locations = locationService.getLocations(
                eventList.mapNotNull { it.settingsRecord?.id }.distinct()
            ).getOrThrow()
            // Events without a date are skipped, duplicate days collapse, and the rest sort
            // ascending.
            val days = eventList.mapNotNull { it.date?.toLocalDate2() }.distinct().sorted()
            EventDateFilterOptions(
                categories = categories,
                locations = locations,
                days = days
            ).fromCache()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine is not reported as an error.
            throw e
        } catch (e: ErrorException) {
            e.error
        } catch (e: Exception) {
            DataResult.Error.ExceptionError(e)
        }
    }
}
