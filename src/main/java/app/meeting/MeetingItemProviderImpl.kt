/*
 * Builds a meeting list by paging the user's calendar participations one time filter at a time and
 * merging in event dates from eventDateService.getFavorites(). Each page is filtered by type,
 * status, time and search text and sorted by start time. getUiItems wraps loadUiItemsPage in a
 * PagingSession whose string tokens carry both the index of the current time filter and the
 * calendar's own token, so one session runs through several time ranges in turn. The session also
 * keeps the IDs of event dates already emitted, which each page reads and extends, so pages must
 * be loaded one after another. getUiItemsForSection drains that session until enough items pass a
 * direction filter.
 */
package app.meeting

import app.calendar2.CalendarParticipationFetcher
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryTimeFilter
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import app.event4.CachedAccount
import app.catalog3.EventDateQuery
import app.legacy.usecase.FeatureGate
import meeting.list.MeetingFilter
import meeting.list.matchesFilter
import app.pages.PageManager2
import app.result.DataResult
import app.result.ErrorException
import app.result.FetchSource
import app.result.getListOrEmpty
import app.result.PagingSession
import app.backend.UserProfileRepository
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject

/**
 * Calendar participations come from calendarEntryParticipationItems, event dates from
 * eventDateService, the current user ID from userProfileHelper, and item clicks open pages through
 * pageManager.
 */
class MeetingItemProviderImpl @Inject constructor(
    private val eventDateService: EventDateQuery,
    private val calendarEntryParticipationItems: CalendarParticipationFetcher,
    private val isLoggedIn: FeatureGate,
    private val userProfileHelper: UserProfileRepository,
    private val pageManager: PageManager2,
) : MeetingItemsSource {

    /**
     * filterIndex points into the resolved time-filter list of loadUiItemsPage, and a null
     * calendarToken means that filter's first calendar page.
     */
    private data class TimeFilterToken(
        val filterIndex: Int,
        val calendarToken: String?,
    ) {
        companion object {
            /**
             * No colon is included here, so trimEnd(':') in the token helpers returns the prefix
             * unchanged.
             */
            const val TIME_FILTER_TOKEN_PREFIX = "time_filter"
        }
    }

    /**
     * consumedEventDateIds is cumulative: the IDs handed in plus those taken by this page.
     */
    private data class UiMeetingPage(
        val items: List<MeetingUiItem>,
        val nextToken: String?,
        val consumedEventDateIds: Set<String>,
    )

    /**
     * consumedEventDateIds holds only the IDs of event dates placed in this batch.
     */
    private data class EventDateBatch(
        val items: List<MeetingUiItem>,
        val consumedEventDateIds: Set<String>,
    )

    override suspend fun getUiItemsForSection(
        filters: MeetingItemFilters,
        directionFilter: MeetingFilter,
        query: String?,
        sectionLimit: Int,
        pageLimit: Int,
    ): DataResult<List<MeetingUiItem>> {
        /**
         * Asks for one item more than sectionLimit. For example, a sectionLimit of 3 gives 4, and
         * a negative limit is raised to 1.
         */
        val targetSize = (sectionLimit + 1).coerceAtLeast(1)
        val collected = mutableListOf<MeetingUiItem>()
        val session = getUiItems(filters, query, pageLimit)

        /**
         * Whole pages are appended, so the result can exceed targetSize. It can also be shorter
         * when the session runs out of pages.
         */
        while (session.hasMore && collected.size < targetSize) {
            when (val result = session.loadNextPage()) {
                is DataResult.Success -> {
                    // The direction filter runs after paging, so a page whose items all fail it
                    // adds nothing and the loop simply loads the next page.
                    collected += result.data?.items.orEmpty().filter { it.matchesFilter(directionFilter) }
                }
                is DataResult.Error -> return result
            }
        }

        /**
         * The first error from any page is returned as is, dropping items collected so far;
         * success is always reported as a network result.
         */
        return DataResult.Success(data = collected, origin = FetchSource.NETWORK)
    }

    override suspend fun getUiItems(
        filters: MeetingItemFilters,
        query: String?,
        pageLimit: Int,
    ): PagingSession<MeetingUiItem> {
        // Shared by every loader call of this session and replaced after each successful page, so
        // an event date shown once is not shown again on a later page.
        var consumedEventDateIds = emptySet<String>()
        return PagingSession(
            itemsPerPage = pageLimit,
            loader = { token, limit ->
                try {
                    val page = loadUiItemsPage(
                        filters = filters,
                        query = query,
                        pageLimit = limit,
                        nextToken = token,
                        consumedEventDateIds = consumedEventDateIds,
                    )
                    // Only reached on success; when a page throws, the set keeps its previous
                    // value.
                    consumedEventDateIds = page.consumedEventDateIds
                    DataResult.Success(
                        data = app.result.PaginatedResult(
                            items = page.items,
                            nextToken = page.nextToken,
                        ),
                        origin = FetchSource.NETWORK,
                    )
                } catch (error: CancellationException) {
                    // Cancellation is rethrown so the coroutine stops instead of turning it into
                    // an error result.
                    throw error
                } catch (error: ErrorException) {
                    // An ErrorException already carries a DataResult error, which is returned
                    // directly.
                    error.error
                } catch (error: Exception) {
                    DataResult.Error.ExceptionError(error)
                }
            },
        )
    }

    /**
     * Maps the UI time filters to calendar filters. For example, {NOW, FUTURE} gives [NOW,
     * FUTURE], {PAST, NOW} gives [PAST_AND_NOW], and an empty set gives [PAST_AND_NOW, FUTURE].
     */
    private fun buildTimeFilterList(
        filters: MeetingItemFilters,
    ): List<CalendarEntryTimeFilter> {
        val defaultFilters = listOf(
            CalendarEntryTimeFilter.PAST_AND_NOW,
            CalendarEntryTimeFilter.FUTURE,
        )
        if (filters.timeFilters.isEmpty()) return defaultFilters

        val sourceFilters = filters.timeFilters
        val filterList = buildList {
            // PAST wins over NOW, so at most one of PAST_AND_NOW and NOW is added.
            when {
                sourceFilters.contains(TimeFilter.PAST) -> add(CalendarEntryTimeFilter.PAST_AND_NOW)
                sourceFilters.contains(TimeFilter.NOW) -> add(CalendarEntryTimeFilter.NOW)
            }
            if (sourceFilters.contains(TimeFilter.FUTURE)) {
                add(CalendarEntryTimeFilter.FUTURE)
            }
        }

        // A non-empty filter set that yields nothing here still falls back to the defaults, so the
        // list is never empty and first() later cannot fail.
        return if (filterList.isNotEmpty()) {
            filterList
        } else {
            defaultFilters
        }
    }

    private suspend fun loadUiItemsPage(
        filters: MeetingItemFilters,
        query: String?,
        pageLimit: Int,
        nextToken: String?,
        consumedEventDateIds: Set<String>,
    ): UiMeetingPage {
        // One timestamp for the whole page keeps every item's past, now or future classification
        // consistent.
        val now = Date()
        val normalizedQuery = query?.trim().orEmpty()
        val perSourceLimit = pageLimit.coerceAtLeast(1)
        // True only when DECLINED is the single status filter. With the defaults this loads FUTURE
        // first, then PAST_AND_NOW.
        val useDeclinedFallback =
            filters.statusFilters.size == 1 && filters.statusFilters.contains(InviteStatus.DECLINED)

        val baseTimeFilters = buildTimeFilterList(filters)
        // A declined-only filter walks the time filters in reverse order.
        val resolvedTimeFilters = if (useDeclinedFallback) {
            baseTimeFilters.reversed()
        } else {
            baseTimeFilters
        }

        // Token trace with [PAST_AND_NOW, FUTURE]: null gives index 0 with no calendar token.
        // Later, "time_filter:0:abc" continues the first filter, and "time_filter:1:" starts
        // FUTURE from its first page.
        val parsedToken = parseTimeFilterToken(nextToken)
        val paginationFilterIndex = parsedToken.filterIndex
        val paginationToken = parsedToken.calendarToken
        // An index outside the list, for example from a malformed token, falls back to the first
        // time filter instead of failing.
        val timeFilter = if (paginationFilterIndex in resolvedTimeFilters.indices) {
            resolvedTimeFilters[paginationFilterIndex]
        } else {
            resolvedTimeFilters.first()
        }

        // Past and ongoing ranges are listed newest first and future ranges oldest first. The same
        // flag also decides which event dates are eligible.
        val isPastOrNow = when (timeFilter) {
            CalendarEntryTimeFilter.PAST_AND_NOW,
            CalendarEntryTimeFilter.NOW,
            -> true
            CalendarEntryTimeFilter.FUTURE -> false
        }

        // The calendar receives perSourceLimit, so a page can hold more items than that once event
        // dates are merged in, or fewer after filtering.
        val participationPage = fetchParticipationPage(
            timeFilter = timeFilter,
            pageLimit = perSourceLimit,
            nextToken = paginationToken,
        )

        val partnerItems = toUiItems(
            participations = participationPage.items,
            now = now,
        )

        // This is false only on the final calendar page of the current time filter. That page then
        // takes every remaining event date of that filter's time range so none are left out.
        val hasMorePagesAhead =
            participationPage.nextToken != null

        // Event dates are merged only when filters.matchesType accepts PROGRAM; otherwise the
        // batch is empty and no IDs are consumed.
        val eventDateBatch = if (!filters.matchesType(MeetingType.PROGRAM)) {
            EventDateBatch(items = emptyList(), consumedEventDateIds = emptySet())
        } else {
            collectEventDates(
                calendarEntries = participationPage.items,
                now = now,
                includeAllRemaining = !hasMorePagesAhead,
                consumedEventDateIds = consumedEventDateIds,
                sortDescending = isPastOrNow,
            )
        }

        // Calendar items come first in the list, and sortedWith is stable, so at equal start times
        // they stay ahead of event dates.
        val mergedItems = (partnerItems + eventDateBatch.items)
            .filter { item ->
                matchesFilters(item = item, filters = filters, now = now) &&
                    matchesQuery(item = item, query = normalizedQuery)
            }
            .sortedWith(createComparator(sortDescending = isPastOrNow))

        // A calendar that returns the same token it was given would repeat the page forever, so
        // paging stops there.
        val nextPageToken = when {
            // When the calendar token is null, the builder moves to the next time filter or
            // returns null after the last one.
            participationPage.nextToken != null && participationPage.nextToken == paginationToken -> null
            else -> buildTimeFilterTokenString(
                timeFilterToken = TimeFilterToken(
                    filterIndex = paginationFilterIndex,
                    calendarToken = participationPage.nextToken,
                ),
                timeFilters = resolvedTimeFilters,
            )
        }

        // The takeIf gives a second guard: a built token equal to the incoming one ends paging
        // instead of looping.
        return UiMeetingPage(
            items = mergedItems,
            nextToken = nextPageToken.takeIf { it != nextToken },
            consumedEventDateIds = consumedEventDateIds + eventDateBatch.consumedEventDateIds,
        )
    }

    private suspend fun fetchParticipationPage(
        timeFilter: CalendarEntryTimeFilter,
        pageLimit: Int,
        nextToken: String?,
    ): PaginatedResult<MyCalendarEntryParticipation> {
        // When isLoggedIn.isTablet is false, no calendar request is made. The empty page with a
        // null token then makes the caller take all remaining event dates of the range at once.
        if (!isLoggedIn.isTablet) {
            return PaginatedResult(emptyList(), null)
        }

        // A null result from the fetcher is treated the same as an empty last page.
        return calendarEntryParticipationItems.fetchParticipations(
            null,
            timeFilter = timeFilter,
            pageLimit = pageLimit,
            nextToken = nextToken,
        ) ?: PaginatedResult(emptyList(), null)
    }

    private fun toUiItems(
        participations: List<MyCalendarEntryParticipation>,
        now: Date,
    ): List<MeetingUiItem> {
        // The profile is read once per page; with no profile the user ID is null and every
        // participation counts as incoming.
        val currentUserId = userProfileHelper.getProfile()?.id
        return participations.map { participation ->
            participation.toUiItem(currentUserId = currentUserId, now = now)
        }
    }

    private suspend fun collectEventDates(
        calendarEntries: List<MyCalendarEntryParticipation>,
        now: Date,
        includeAllRemaining: Boolean,
        consumedEventDateIds: Set<String>,
        sortDescending: Boolean,
    ): EventDateBatch {
        // For descending ranges this is the earliest start on the calendar page, for ascending
        // ranges the latest. It is null when the page is empty.
        val referenceDate = if (sortDescending) {
            calendarEntries.minByOrNull { it.calendarEntry.start }?.calendarEntry?.start
        } else {
            calendarEntries.maxByOrNull { it.calendarEntry.start }?.calendarEntry?.start
        }

        // The favourites are fetched on every page, then narrowed by the consumed IDs and the time
        // side.
        var eventDates = eventDateService.getFavorites()
            .getListOrEmpty()
            .filterNot { eventDate -> eventDate.id in consumedEventDateIds }
            // Past and ongoing filters take event dates that have started; future filters take the rest.
            .filter { eventDate -> eventDate.startDate.after(now) != sortDescending }

        // On a non-final calendar page, only event dates that would sort within this page's span
        // are taken. For example, with future entries at 10:00 and 12:00, event dates up to 12:00
        // are included and later ones wait.
        if (!includeAllRemaining) {
            eventDates = if (referenceDate != null) {
                eventDates.filter { eventDate ->
                    if (sortDescending) {
                        eventDate.startDate >= referenceDate
                    } else {
                        eventDate.startDate <= referenceDate
                    }
                }
            } else {
                // An empty calendar page that still has more pages ahead takes no event dates,
                // because there is no span to place them in.
                emptyList()
            }
        }

        val items = eventDates.map { eventDate -> eventDate.toUiItem(now) }
        return EventDateBatch(
            items = items,
            consumedEventDateIds = eventDates.mapTo(linkedSetOf()) { eventDate -> eventDate.id },
        )
    }

    private fun matchesFilters(
        item: MeetingUiItem,
        filters: MeetingItemFilters,
        now: Date,
    ): Boolean {
        // Items are classified on the same three dimensions the filters use; an empty filter set
        // on a dimension lets every item through.
        val type = when (item.type) {
            is MeetingListItem.PartnerMeeting -> MeetingType.PERSONAL
            is MeetingListItem.Program -> MeetingType.PROGRAM
        }
        val status = item.type.status.toFilterStatus()
        // End before now is PAST, start after now is FUTURE, and everything else, including an
        // item that starts exactly now, is NOW.
        val time = when {
            item.endTime.before(now) -> TimeFilter.PAST
            item.startTime.after(now) -> TimeFilter.FUTURE
            else -> TimeFilter.NOW
        }

        val matchesType = filters.typeFilters.isEmpty() || filters.typeFilters.contains(type)
        val matchesStatus = filters.statusFilters.isEmpty() || filters.statusFilters.contains(status)
        val matchesTime = filters.timeFilters.isEmpty() || filters.timeFilters.contains(time)

        return matchesType && matchesStatus && matchesTime
    }

    private fun matchesQuery(
        item: MeetingUiItem,
        query: String?,
    ): Boolean {
        // The query arrives trimmed from loadUiItemsPage, so an all-space query matches every
        // item.
        if (query.isNullOrBlank()) return true
        val normalizedQuery = query.lowercase(Locale.getDefault())
        val title = item.title.lowercase(Locale.getDefault())
        if (title.contains(normalizedQuery)) return true

        // Only partner meetings have a second field to search; program items match by title alone.
        val partnerName = (item.type as? MeetingListItem.PartnerMeeting)
            ?.partnerName
            ?.lowercase(Locale.getDefault())
        return partnerName?.contains(normalizedQuery) == true
    }

    /**
     * Both comparators order only by startTime, so items with equal starts keep their merged
     * order.
     */
    private fun createComparator(sortDescending: Boolean): Comparator<MeetingUiItem> {
        return if (sortDescending) {
            StartTimeDescendingComparator()
        } else {
            StartTimeAscendingComparator()
        }
    }

    // Tokens have the form "<prefix>:<filterIndex>:<calendarToken>".
    private fun parseTimeFilterToken(token: String?): TimeFilterToken {
        // An empty or null token starts at the first time filter with no calendar token.
        if (token.isNullOrEmpty()) {
            return TimeFilterToken(filterIndex = 0, calendarToken = null)
        }

        val prefix = TimeFilterToken.TIME_FILTER_TOKEN_PREFIX.trimEnd(':')
        if (!token.startsWith(prefix)) {
            // A token without the prefix is passed to the calendar unchanged at index 0.
            return TimeFilterToken(filterIndex = 0, calendarToken = token)
        }

        // Leading colons after the prefix are dropped, so "time_filter:1:x" leaves the body "1:x".
        val body = token.substringAfter(prefix).dropWhile { it == ':' }
        val separatorIndex = body.indexOf(':')
        // A body without a separator is read as an index alone, and a non-numeric index becomes 0.
        if (separatorIndex < 0) {
            return TimeFilterToken(
                filterIndex = body.toIntOrNull() ?: 0,
                calendarToken = null,
            )
        }

        // Splitting at the first colon keeps any colons inside the calendar token, and an empty
        // remainder, as in "1:", becomes a null token.
        return TimeFilterToken(
            filterIndex = body.take(separatorIndex).toIntOrNull() ?: 0,
            calendarToken = body.substring(separatorIndex + 1).takeIf { it.isNotEmpty() },
        )
    }

    private fun buildTimeFilterTokenString(
        timeFilterToken: TimeFilterToken,
        timeFilters: List<CalendarEntryTimeFilter>,
    ): String? {
        val prefix = TimeFilterToken.TIME_FILTER_TOKEN_PREFIX.trimEnd(':')
        // While the calendar has more pages, the token stays on the same filter index.
        if (timeFilterToken.calendarToken != null) {
            return prefix + ":" + timeFilterToken.filterIndex + ":" + timeFilterToken.calendarToken
        }

        // When a filter is exhausted, the token points to the next index with an empty calendar
        // part. For example, index 0 of two filters gives "time_filter:1:", and index 1 gives
        // null.
        val nextIndex = timeFilterToken.filterIndex + 1
        return when {
            nextIndex < timeFilters.size -> prefix + ":" + nextIndex + ":"
            else -> null
        }
    }

    private fun AttendanceStatus.toFilterStatus(): InviteStatus {
        return when (this) {
            AttendanceStatus.ACCEPTED -> InviteStatus.ACCEPTED
            // The REQUESTED filter status covers tentative attendance, mirroring the mapping in
            // toAttendanceStatus below.
            AttendanceStatus.TENTATIVE -> InviteStatus.REQUESTED
            AttendanceStatus.DECLINED -> InviteStatus.DECLINED
        }
    }

    private fun CalendarEntryParticipationStatus.toAttendanceStatus(): AttendanceStatus {
        return when (this) {
            CalendarEntryParticipationStatus.ACCEPTED -> AttendanceStatus.ACCEPTED
            CalendarEntryParticipationStatus.REQUESTED -> AttendanceStatus.TENTATIVE
            CalendarEntryParticipationStatus.DECLINED -> AttendanceStatus.DECLINED
        }
    }

    private fun MyCalendarEntryParticipation.toUiItem(
        currentUserId: String?,
        now: Date,
    ): MeetingUiItem {
        // The user is the organizer only when a user ID is known and equals the organizer's ID;
        // this choice sets both the direction and how the status is derived.
        val isOrganizer = currentUserId != null && calendarEntry.organizer.id == currentUserId
        val partnerName = calendarEntry.organizer.name
        val direction = if (isOrganizer) MeetingDirection.OUTGOING else MeetingDirection.INCOMING
        // Organizers see a status summarised from their invitees' responses instead of their own
        // participation status.
        val status = resolveParticipationStatus(isOrganizer = isOrganizer)

        return MeetingUiItem(
            title = calendarEntry.title.orEmpty(),
            startTime = calendarEntry.start,
            endTime = calendarEntry.end,
            type = MeetingListItem.PartnerMeeting(
                partnerName = partnerName,
                status = status,
                direction = direction,
            ),
            isPast = calendarEntry.end.before(now),
            onClick = { openParticipation(this) },
        )
    }

    private fun MyCalendarEntryParticipation.resolveParticipationStatus(
        isOrganizer: Boolean,
    ): AttendanceStatus {
        // Participants, and organizers without invitees, get their own participation status mapped
        // directly.
        if (!isOrganizer || calendarEntry.getInvitees().isEmpty()) {
            return status.toAttendanceStatus()
        }

        val invitees = calendarEntry.getInvitees()
        // A single accepted invitee is enough to show the meeting as accepted.
        val hasAcceptedInvitee = invitees.any { invitee ->
            invitee.status == CalendarEntryParticipationStatus.ACCEPTED
        }
        if (hasAcceptedInvitee) {
            return AttendanceStatus.ACCEPTED
        }

        // For example, invitees [DECLINED, DECLINED] give DECLINED, while [DECLINED, REQUESTED]
        // fall through to TENTATIVE.
        val allInviteesDeclined = invitees.all { invitee ->
            invitee.status == CalendarEntryParticipationStatus.DECLINED
        }

        return when {
            invitees.isNotEmpty() && allInviteesDeclined -> AttendanceStatus.DECLINED
            else -> AttendanceStatus.TENTATIVE
        }
    }

    /**
     * Event dates become Program items, whose search matches only the title and whose click opens
     * the page for the event date's ID.
     */
    private fun CachedAccount.toUiItem(now: Date): MeetingUiItem {
        return MeetingUiItem(
            title = title.orEmpty(),
            startTime = startDate,
            endTime = endDate,
            type = MeetingListItem.Program,
            isPast = endDate.before(now),
            onClick = { openEventDate(this) },
        )
    }

    private fun openParticipation(
        participation: MyCalendarEntryParticipation,
    ) {
        // The click lambda in toUiItem captures the participation, so the page opens with the data
        // as it was when the item was built.
        pageManager.animator.withCalendarEntryParticipation(participation).build().open()
    }

    private fun openEventDate(
        eventDate: CachedAccount,
    ) {
        // Only the event date's ID is passed to the page builder.
        pageManager.textFormatter
            .itemId(eventDate.id)
            .build()
            .open()
    }

    /**
     * Earliest start first, used for future ranges.
     */
    private class StartTimeAscendingComparator : Comparator<MeetingUiItem> {
        override fun compare(first: MeetingUiItem, second: MeetingUiItem): Int {
            return compareValues(first.startTime, second.startTime)
        }
    }

    /**
     * Arguments are swapped so the latest start comes first; used for past and ongoing ranges.
     */
    private class StartTimeDescendingComparator : Comparator<MeetingUiItem> {
        override fun compare(first: MeetingUiItem, second: MeetingUiItem): Int {
            return compareValues(second.startTime, first.startTime)
        }
    }

}
