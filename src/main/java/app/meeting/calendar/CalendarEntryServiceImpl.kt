/*
 * Sends create, delete, update and participation status changes straight to the calendar
 * repository. The two fetch methods wrap a paged repository query for the current user in a cold
 * flow that first emits loading and then either success or an error message. Each fetch maps the
 * optional time filter to a start filter and sort direction for the repository query. It then
 * narrows the returned page on the client with the same filter and saves the participants' users
 * as MATCH records before emitting.
 */
package app.meeting.calendar

import android.util.Log
import app.backend.UserProfileRepository
import app.calendar.repository.CalendarEntryRepository
import app.content3.MatchRecord
import app.content3.SeriesOfTopicsUserRepository
import app.data.EntityFlag
import app.messaging.DataState
import de.elmenex.messeapp.core.domain.appsync.meeting.model.CalendarEntryStartTimeFilter
import de.elmenex.messeapp.core.domain.appsync.model.SortDirection
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryTimeFilter
import de.elmenex.messeapp.core.legacy.business.domain.model.EditableCalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.Date
import javax.inject.Inject

/**
 * [CalendarEntryService] backed by [CalendarEntryRepository]. Fetched participations are filtered
 * by time on the client and their users are stored as MATCH contacts.
 */
class CalendarEntryServiceImpl @Inject constructor(
    private val calendarEntryRepository: CalendarEntryRepository,
    private val userProfileHelper: UserProfileRepository,
) : CalendarEntryService {
    /**
     * TAG is the log tag for the error branch of both fetch flows.
     */
    companion object {
        private const val TAG = "CalendarEntryServiceImpl"
    }

    /**
     * Returns the repository's result unchanged, null included.
     */
    override suspend fun createEntry(inputCalendarEntry: EditableCalendarEntry): CalendarEntry? = calendarEntryRepository.createCalendarEntry(inputCalendarEntry)

    override suspend fun deleteEntry(entryId: String) {
        calendarEntryRepository.deleteCalendarEntry(entryId)
    }

    override suspend fun updateEntry(editableCalendarEntry: EditableCalendarEntry): CalendarEntry? = calendarEntryRepository.updateCalendarEntry(editableCalendarEntry)

    override suspend fun updateParticipationStatus(
        calendarEntryParticipation: MyCalendarEntryParticipation,
        targetStatus: CalendarEntryParticipationStatus,
        statusUpdateMessage: String?
    ): MyCalendarEntryParticipation? {
        return calendarEntryRepository.updateParticipationStatus(calendarEntryParticipation, targetStatus, statusUpdateMessage)
    }

    /**
     * Nothing runs until the flow is collected, and each collection runs the query again and reads
     * the current user id again. On any failure the collector first receives an error message
     * state and then a RuntimeException, so it must catch as well as observe states.
     */
    override fun fetchCalendarEntryParticipationsByStatus(
        calendarEntryParticipationStatus: CalendarEntryParticipationStatus,
        calendarEntryTimeFilter: CalendarEntryTimeFilter?,
        pageLimit: Int,
        nextToken: String?,
    ): Flow<DataState<PaginatedResult<MyCalendarEntryParticipation>>> = flow {
        try {
            emit(DataState.loading<PaginatedResult<MyCalendarEntryParticipation>>())

            val (startTimeFilter, sortDirection) = toStartTimeAndDirection(calendarEntryTimeFilter)

            // Only the items are filtered afterwards and nextToken is kept. A page can therefore
            // hold fewer than pageLimit items, or none, while more pages still follow.
            val result = calendarEntryRepository.listParticipationsByStatus(
                userId = getCurrentUserId(),
                participationStatus = calendarEntryParticipationStatus,
                calendarEntryStartTimeFilter = startTimeFilter,
                sortDirection = sortDirection,
                limit = pageLimit,
                nextToken = nextToken,
            ).let { filterByTimeFilter(it, calendarEntryTimeFilter) }

            // Store the participants' users as MATCH contacts
            syncParticipantContacts(result)

            // Success is emitted only after the contacts are saved, so a save failure ends in the
            // error branch instead.
            emit(DataState.success(result))
        } catch (e: Exception) {
            Log.e(TAG, "error", e)
            emit(DataState.ofMessage(DataState.Message("fetchCalendarEntryParticipationsByStatus.Error")))
            // The new exception carries the original only as text in its message.
            throw RuntimeException("fetchCalendarEntryParticipationsByStatus error: $e")
        }
    }

    /**
     * Same steps as the status query, only without a participation status argument.
     */
    override fun fetchCalendarEntryParticipations(
        calendarEntryTimeFilter: CalendarEntryTimeFilter?,
        pageLimit: Int,
        nextToken: String?
    ): Flow<DataState<PaginatedResult<MyCalendarEntryParticipation>>> = flow {
        try {
            emit(DataState.loading<PaginatedResult<MyCalendarEntryParticipation>>())

            val (startTimeFilter, sortDirection) = toStartTimeAndDirection(calendarEntryTimeFilter)

            val result = calendarEntryRepository.listParticipations(
                userId = getCurrentUserId(),
                calendarEntryStartTimeFilter = startTimeFilter,
                sortDirection = sortDirection,
                limit = pageLimit,
                nextToken = nextToken
            ).let { filterByTimeFilter(it, calendarEntryTimeFilter) }

            // Store the participants' users as MATCH contacts
            syncParticipantContacts(result)

            emit(DataState.success(result))
        } catch (e: Exception) {
            Log.e(TAG, "error", e)
            emit(DataState.ofMessage(DataState.Message("fetchCalendarEntryParticipations.Error")))
            throw RuntimeException("fetchCalendarEntryParticipations error: $e")
        }
    }

    /** Id of the current user. */
    private fun getCurrentUserId(): String = userProfileHelper.getRequiredProfile().requireId

    /**
     * Maps a time filter to the start time filter and sort direction of the repository query.
     */
    private fun toStartTimeAndDirection(
        calendarEntryTimeFilter: CalendarEntryTimeFilter?
    ): Pair<CalendarEntryStartTimeFilter, SortDirection> = when (calendarEntryTimeFilter) {
        // With no filter, every entry is requested in ascending order and the client filter leaves
        // the page as it is.
        null -> CalendarEntryStartTimeFilter.ALL to SortDirection.ASC
        CalendarEntryTimeFilter.FUTURE -> CalendarEntryStartTimeFilter.FUTURE to SortDirection.ASC
        // NOW and PAST_AND_NOW send the same query, newest first; only the client predicate
        // differs, dropping entries that have already ended for NOW.
        CalendarEntryTimeFilter.NOW -> CalendarEntryStartTimeFilter.PAST to SortDirection.DESC
        CalendarEntryTimeFilter.PAST_AND_NOW -> CalendarEntryStartTimeFilter.PAST to SortDirection.DESC
    }

    /**
     * Filters the items by time: FUTURE keeps entries starting after now, NOW keeps entries
     * with `start <= now < end`, PAST_AND_NOW keeps entries with `start <= now`.
     */
    private fun filterByTimeFilter(
        result: PaginatedResult<MyCalendarEntryParticipation>,
        calendarEntryTimeFilter: CalendarEntryTimeFilter?
    ): PaginatedResult<MyCalendarEntryParticipation> {
        // One instant is taken so that every item is compared against the same now.
        val now = Date()
        val predicate: (MyCalendarEntryParticipation) -> Boolean = when (calendarEntryTimeFilter) {
            // Returns from the whole function, so with no filter the original result object comes
            // back.
            null -> return result // no filter
            // Example with now = 10:00: an entry from 09:00 to 11:00 is dropped by FUTURE and kept
            // by NOW and PAST_AND_NOW. One from 11:00 to 12:00 is kept only by FUTURE. One
            // starting exactly at 10:00 fails FUTURE because the comparison is strict.
            CalendarEntryTimeFilter.FUTURE -> { p -> p.calendarEntry.start > now }
            CalendarEntryTimeFilter.NOW -> { p ->
                now < p.calendarEntry.end && p.calendarEntry.start <= now
            }
            CalendarEntryTimeFilter.PAST_AND_NOW -> { p -> now >= p.calendarEntry.start }
        }
        // copy replaces only items, keeping nextToken and any other fields of the page.
        return result.copy(items = result.items.filter(predicate))
    }

    /**
     * Collects the distinct users of all participations of the given entries and saves them
     * to a MATCH-flagged [SeriesOfTopicsUserRepository].
     *
     * @param data PaginatedResult containing MyCalendarEntryParticipation entities
     */
    private fun syncParticipantContacts(data: PaginatedResult<MyCalendarEntryParticipation>) {
        // Distinct users of all participations
        val allParticipants = data.items
            .flatMap { it.calendarEntry.participations.map { participation -> participation.user } }
            .distinct()

        // distinct relies on the user type's equals, so duplicates go only as far as that equality
        // reaches. The repository is built fresh on each call and closed by use even when saving
        // throws. An empty page still results in a call with an empty list.
        SeriesOfTopicsUserRepository.builder()
            .withFlag(EntityFlag.MATCH)
            .build()
            .use { contactsRepository ->
                val matchRecords = allParticipants.map { user ->
                    MatchRecord().apply {
                        // The user id goes into realmId, so records are keyed by the participant's
                        // id.
                        realmId = user.id
                        name = user.name
                        logoUrl = user.pictureUrl
                    }
                }

                // All records are passed in a single call, and any exception propagates to the
                // calling fetch flow.
                contactsRepository.saveOrConfirm(matchRecords)
            }
    }
}
