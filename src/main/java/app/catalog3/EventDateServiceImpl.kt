/*
 * Implements the event-date queries on top of two injected sources: a user content source and an
 * event source that serves entries, dates, labels and filtered results. Only the favorites path
 * combines both sources and turns thrown failures into DataResult errors. The other methods return
 * the event source's result directly.
 */
package app.catalog3

import app.content.UserContentType
import app.event4.CachedAccount
import app.result.DataResult
import app.result.ErrorException
import event.filter.EventDateFilter
import java.time.LocalDate
import java.util.concurrent.CancellationException
import javax.inject.Inject

class EventDateServiceImpl @Inject constructor(
    private val favoriteService: app.userdata.ContentTypeSource,
    private val eventDateRepository: app.catalog2.EventSource
) : EventDateQuery {

    override suspend fun getFavorites(): DataResult<List<CachedAccount>> {
        return try {
            // Loads the saved EVENT_DATE content first, because fetchEvents takes that output as
            // input, so these two calls must stay in this order.
            val favorites = favoriteService.loadTypes(UserContentType.EVENT_DATE)
            eventDateRepository.fetchEvents(favorites)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: ErrorException) {
            // An ErrorException already carries a DataResult error, which is returned as it is.
            exception.error
        } catch (exception: Exception) {
            // Any other exception is wrapped, so this path reports failures as a result rather
            // than by throwing.
            DataResult.Error.ExceptionError(exception)
        }
    }

    override suspend fun getEventDates(): DataResult<List<LocalDate>> =
        eventDateRepository.fetchDates()

    override suspend fun getEventDateLabels(): DataResult<List<String>> =
        eventDateRepository.fetchNames()

    override suspend fun getFilteredEventDates(
        filter: EventDateFilter
    ): DataResult<List<CachedAccount>> = eventDateRepository.fetchFiltered(filter)
}
