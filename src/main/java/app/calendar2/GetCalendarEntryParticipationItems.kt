package app.calendar2

import android.util.Log
import app.meeting.calendar.CalendarEntryService
import app.schedule.ScheduleFilterReader
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryTimeFilter
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.lastOrNull

/**
 * Reads the current user's calendar entry participations, a page at a time, through the calendar
 * service: of one status, or of any status when none is given.
 */
class GetCalendarEntryParticipationItems @Inject constructor(
    private val calendarEntryService: CalendarEntryService,
    private val scheduleFilters: ScheduleFilterReader,
) : CalendarParticipationFetcher {

    /**
     * Null when the page could not be fetched. With preload, the following pages are appended
     * until preloadSize items are there or no page is left; with useFilters, only the statuses
     * picked in the schedule filter are kept (all of them while none is picked).
     */
    override suspend fun fetchParticipations(
        participationStatus: CalendarEntryParticipationStatus?,
        timeFilter: CalendarEntryTimeFilter?,
        pageLimit: Int,
        nextToken: String?,
        preload: Boolean,
        preloadSize: Int,
        useFilters: Boolean
    ): PaginatedResult<MyCalendarEntryParticipation>? {
        var result = fetchPage(participationStatus, timeFilter, pageLimit, nextToken) ?: return null
        if (preload) {
            while (result.items.size < preloadSize && result.nextToken != null) {
                val next = fetchPage(participationStatus, timeFilter, pageLimit, result.nextToken) ?: break
                result = PaginatedResult(result.items + next.items, next.nextToken)
            }
        }
        if (useFilters) {
            val picked = scheduleFilters.loadFilterTypes().map { it.name }
            if (picked.isNotEmpty()) {
                result = result.copy(items = result.items.filter { it.status.name in picked })
            }
        }
        return result
    }

    private suspend fun fetchPage(
        participationStatus: CalendarEntryParticipationStatus?,
        timeFilter: CalendarEntryTimeFilter?,
        pageLimit: Int,
        nextToken: String?
    ): PaginatedResult<MyCalendarEntryParticipation>? {
        val pages = if (participationStatus == null) {
            calendarEntryService.fetchCalendarEntryParticipations(timeFilter, pageLimit, nextToken)
        } else {
            calendarEntryService.fetchCalendarEntryParticipationsByStatus(participationStatus, timeFilter, pageLimit, nextToken)
        }
        // The service emits loading, then the page, or an error message and then fails.
        return pages
            .catch { e -> Log.w("GetCalendarEntryParticipationItems", "fetching participations failed", e) }
            .lastOrNull()
            ?.data
    }
}
