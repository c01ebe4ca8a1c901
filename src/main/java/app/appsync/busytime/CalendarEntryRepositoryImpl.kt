package app.appsync.busytime

import app.api2.ApiGateway
import de.elmenex.messeapp.core.data.appsync.meeting.model.CalendarEntryParticipationByUser
import de.elmenex.messeapp.core.data.appsync.meeting.model.CalendarEntryParticipationByUserAndStatus
import de.elmenex.messeapp.core.data.appsync.meeting.model.CreateCalendarEntry
import de.elmenex.messeapp.core.data.appsync.meeting.model.CreateCalendarEntryWithParticipantsInput
import de.elmenex.messeapp.core.data.appsync.meeting.model.DeleteCalendarEntry
import de.elmenex.messeapp.core.data.appsync.meeting.model.DeleteCalendarEntryInput
import de.elmenex.messeapp.core.data.appsync.meeting.model.UpdateCalendarEntry
import de.elmenex.messeapp.core.data.appsync.meeting.model.UpdateCalendarEntryParticipation
import de.elmenex.messeapp.core.data.appsync.meeting.model.UpdateCalendarEntryParticipationInput
import de.elmenex.messeapp.core.data.appsync.meeting.model.UpdateCalendarEntryWithParticipantsInput
import de.elmenex.messeapp.core.data.appsync.model.ModelStringKeyConditionInput
import de.elmenex.messeapp.core.domain.appsync.meeting.model.CalendarEntryStartTimeFilter
import de.elmenex.messeapp.core.domain.appsync.model.SortDirection
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.EditableCalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.extensions.addDays
import app.extensions.DateTimeUtils.toUtcISO8601String
import app.extensions.isNotNullOrBlank
import calendar.graphql.CalendarEntryQueries
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mapper.toCalendarEntry
import mapper.toMyCalendarEntryParticipation
import mapper.toMyCalendarEntryParticipationOrNull
import app.backend.UserProfileRepository
import repository.CalendarEntryRepository
import app.res.AppSettings
import app.res.TopicManager

class CalendarEntryRepositoryImpl @Inject constructor(
    private val appSyncApi: ApiGateway,
    private val topicManager: TopicManager,
    private val appSettings: AppSettings,
    private val userProfileHelper: UserProfileRepository
) : CalendarEntryRepository {

    private fun putStartTimeFilter(
        map: MutableMap<String, Any>,
        calendarEntryStartTimeFilter: CalendarEntryStartTimeFilter
    ) {
        // Adds a condition on the entry start time unless all entries are requested
        when (calendarEntryStartTimeFilter) {
            // The PAST and FUTURE windows overlap by two days. Called at noon on the 10th, PAST
            // keeps entries starting up to noon on the 11th, and FUTURE keeps entries from noon on
            // the 9th. So an entry starting within a day of now shows up under both filters.
            CalendarEntryStartTimeFilter.PAST -> ModelStringKeyConditionInput(
                le = AppUtils.formatIso8601(Date().addDays(1))
            )

            CalendarEntryStartTimeFilter.FUTURE -> ModelStringKeyConditionInput(
                ge = AppUtils.formatIso8601(Date().addDays(-1))
            )

            CalendarEntryStartTimeFilter.ALL -> null
        }?.let {
            // The condition is sent as a string key condition, so it compares ISO-8601 text. Text
            // order matches time order only when both sides use the same format and offset.
            map["start"] = it
        }
    }

    override suspend fun updateCalendarEntry(inputCalendarEntry: EditableCalendarEntry): CalendarEntry {
        // The topic and subtitle are resolved on the caller's context before the switch to IO.
        // This differs from updateCalendarEntryParticipationStatus.
        val topic = topicManager.getOrSelectTopic().id
        val subtitle = appSettings.getSubtitleText()

        return withContext(Dispatchers.IO) {
            // An entry without an id throws before anything is sent. This mutation always clears
            // conferenceId.
            val input = UpdateCalendarEntryWithParticipantsInput(
                id = inputCalendarEntry.id
                    ?: throw IllegalArgumentException("Calendar entry must have an existing ID."),
                start = toUtcISO8601String(inputCalendarEntry.start),
                end = toUtcISO8601String(inputCalendarEntry.end),
                title = inputCalendarEntry.title,
                description = inputCalendarEntry.description,
                locationId = inputCalendarEntry.location?.name,
                locationActionType = inputCalendarEntry.location?.actionType?.typeName,
                locationActionParam = inputCalendarEntry.location?.actionParam,
                virtual = inputCalendarEntry.virtual,
                creatorId = userProfileHelper.getRequiredProfile().id,
                conferenceId = null,
                recipientIds = inputCalendarEntry.participations.map {
                    it.user.id
                },
                topicId = topic,
                subtitle = subtitle,
            )
            val response = appSyncApi.mutate(
                UpdateCalendarEntry::class,
                CalendarEntryQueries.getUpdateEntryWithParticipantsMutation(),
                mapOf("input" to input),
            )
            response.updateCalendarEntryWithParticipants.toCalendarEntry()
        }
    }


    override suspend fun deleteCalendarEntry(entryId: String) {
        withContext(Dispatchers.IO) {
            val input = DeleteCalendarEntryInput(entryId)
            val response = appSyncApi.mutate(
                DeleteCalendarEntry::class,
                CalendarEntryQueries.getDeleteEntryMutation(),
                mapOf("input" to input),
            )
            response.deleteCalendarEntry
        }
    }

    override suspend fun createCalendarEntry(entry: EditableCalendarEntry): CalendarEntry {
        val topic = topicManager.getOrSelectTopic().id
        val subtitle = appSettings.getSubtitleText()

        return withContext(Dispatchers.IO) {
            val myId = userProfileHelper.getRequiredProfile().requireId
            // Both the title and the topic are checked before the request is sent. A null or blank
            // title throws IllegalArgumentException, and a null topic id throws a
            // NullPointerException from the !!.
            val input = CreateCalendarEntryWithParticipantsInput(
                id = null,
                start = toUtcISO8601String(entry.start),
                end = toUtcISO8601String(entry.end),
                title = entry.title?.takeIf { it.isNotNullOrBlank() }
                    ?: throw IllegalArgumentException(),
                description = entry.description,
                locationId = entry.location?.name,
                locationActionType = entry.location?.actionType?.typeName,
                locationActionParam = entry.location?.actionParam,
                virtual = entry.virtual,
                creatorId = myId,
                recipientIds = entry.participations
                    .filterNot { p -> p.user.id == myId }
                    .map { it.user.id },
                topicId = topic!!,
                subtitle = subtitle,
                conferenceId = entry.organizationId,
                conferenceRole = CalendarEntryParticipationStatus.REQUESTED.takeIf { entry.organizationId != null }
            )
            val response = appSyncApi.mutate(
                CreateCalendarEntry::class,
                CalendarEntryQueries.getCreateEntryWithParticipantsMutation(),
                mapOf("input" to input),
                false
            )
            response.createCalendarEntryWithParticipants.toCalendarEntry()
        }
    }

    override suspend fun updateCalendarEntryParticipationStatus(
        participation: MyCalendarEntryParticipation,
        status: CalendarEntryParticipationStatus,
        note: String?
    ): MyCalendarEntryParticipation {
        return withContext(Dispatchers.IO) {
            val topic = topicManager.getOrSelectTopic().id
            val input = UpdateCalendarEntryParticipationInput(
                id = participation.id,
                start = AppUtils.formatIso8601(participation.calendarEntry.start),
                status = status,
                note = note,
                topicId = topic!!
            )
            val response = appSyncApi.mutate(
                UpdateCalendarEntryParticipation::class,
                CalendarEntryQueries.getUpdateParticipationMutation(),
                mapOf("input" to input)
            )
            response.updateCalendarEntryParticipation.toMyCalendarEntryParticipation(
                calendarEntry = participation.calendarEntry.copy().apply {
                    participations = participation.calendarEntry.participations.map { p -> if (p.id == participation.id) p.copy(status = status) else p }
                },
                ownerUser = participation.user
            )
        }
    }

    override suspend fun getCalendarEntryParticipations(
        userId: String,
        calendarEntryStartTimeFilter: CalendarEntryStartTimeFilter,
        sortDirection: SortDirection,
        limit: Int,
        nextToken: String?
    ): PaginatedResult<MyCalendarEntryParticipation> {
        return withContext(Dispatchers.IO) {
            val map = mutableMapOf<String, Any>(
                "userId" to userId,
                "limit" to limit,
                "sortDirection" to sortDirection,
            )
            // A "start" key is added only for PAST and FUTURE. ALL leaves the variables unchanged.
            putStartTimeFilter(map, calendarEntryStartTimeFilter)

            val (items, newNextToken) = appSyncApi.queryPaginated(
                CalendarEntryParticipationByUser::class,
                CalendarEntryQueries.getParticipationByUserQuery(),
                variables = map,
                nextToken = nextToken
            )

            PaginatedResult(
                result = items.mapNotNull { it.toMyCalendarEntryParticipationOrNull() },
                nextToken = newNextToken
            )
        }
    }

    override suspend fun getCalendarEntryParticipationsByStatus(
        userId: String,
        participationStatus: CalendarEntryParticipationStatus,
        calendarEntryStartTimeFilter: CalendarEntryStartTimeFilter,
        sortDirection: SortDirection,
        limit: Int,
        nextToken: String?
    ): PaginatedResult<MyCalendarEntryParticipation> {
        return withContext(Dispatchers.IO) {
            val map = mutableMapOf<String, Any>(
                "userIdStatus" to userId + participationStatus.toString(),
                "limit" to limit,
                "sortDirection" to sortDirection,
            )
            putStartTimeFilter(map, calendarEntryStartTimeFilter)

            val (items, newNextToken) = appSyncApi.queryPaginated(
                CalendarEntryParticipationByUserAndStatus::class,
                CalendarEntryQueries.getParticipationByUserAndStatusQuery(),
                variables = map,
                nextToken = nextToken
            )

            PaginatedResult(
                result = items.mapNotNull {
                    // The queried status is passed to the mapper along with each item.
                    it.toMyCalendarEntryParticipationOrNull(
                        participationStatus = participationStatus
                    )
                },
                nextToken = newNextToken
            )
        }
    }
}
