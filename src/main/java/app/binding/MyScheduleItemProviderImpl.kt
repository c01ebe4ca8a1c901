/*
 * Gathers the user's schedule from three sources and returns it as one list sorted by start date.
 * Locally saved favorites are looked up in a Realm and kept only if they have not yet ended.
 * Accepted calendar participations for now and for the future are fetched only when the user is
 * logged in. The local query runs first and the two fetches follow one after the other. Every
 * result is mapped to ScheduleSectionItemUI before the lists are merged.
 */
package app.binding

import androidx.compose.runtime.internal.StabilityInferred
import app.backend.BackendHelper
import app.calendar2.CalendarParticipationFetcher
import app.content.RealmUtils
import app.content.UserContentType
import app.event4.CachedAccount
import app.schedule4.CalendarEntryItemMapper
import app.schedule4.EventDateItemMapper
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryTimeFilter
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import io.realm.Realm
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider

@StabilityInferred(parameters = 0)
class MyScheduleItemProviderImpl @Inject constructor(
    private val realmProvider: Provider<Realm>,
    private val userContentRealmProvider: Provider<Realm>,
    private val getCalendarEntryParticipationItems: CalendarParticipationFetcher,
    private val eventDateToScheduleSectionItemUIMapper: EventDateItemMapper,
    private val userCalendarEntryParticipationToScheduleSectionItemUIMapper: CalendarEntryItemMapper
) : MyScheduleItemProvider {

    companion object

    /**
     * Reads the favorite event-date ids from one Realm, then loads the matching CachedAccount rows
     * from another; use closes each Realm once its block returns.
     */
    private fun queryLocalEntries(): List<ScheduleSectionItemUI> {
        val ids = userContentRealmProvider.get().use { userRealm ->
            RealmUtils.findFavoriteNamesArray(userRealm, UserContentType.EVENT_DATE)
        }
        return realmProvider.get().use { realm ->
            val eventDates = realm.where(CachedAccount::class.java)
                .`in`("realmId", ids)
                .greaterThan(CachedAccount::endDateTime.name, Date())
                .findAll()

            // Mapping happens inside use because query results are live objects tied to the open
            // Realm and cannot be read after it closes; rows whose endDateTime is at or before now
            // were already dropped by greaterThan.
            eventDateToScheduleSectionItemUIMapper.toListItems(eventDates)
        }
    }

    private suspend fun fetchCurrentCalendarEntries(): List<ScheduleSectionItemUI> = if (BackendHelper.isLoggedIn()) {
        val participationStatus = CalendarEntryParticipationStatus.ACCEPTED
        val timeFilter = CalendarEntryTimeFilter.NOW
        // Only the first page is requested, at most 100 entries, since offset is null. A fetch
        // that gives no result counts as no entries.
        val itemLimit = 100
        val offset = null

        // Only the entry list is destructured, so any next-page token in the result is ignored.
        val (calendarEntries) = getCalendarEntryParticipationItems.fetchParticipations(participationStatus = participationStatus, timeFilter = timeFilter, pageLimit = itemLimit, nextToken = offset)
            ?: PaginatedResult(emptyList(), null)
        userCalendarEntryParticipationToScheduleSectionItemUIMapper.toListItems(calendarEntries)
    } else {
        emptyList()
    }

    /**
     * The request matches the current fetch except for the FUTURE time filter, so it too is capped
     * at 100 entries; when logged out, it returns an empty list.
     */
    private suspend fun fetchFutureCalendarEntries(): List<ScheduleSectionItemUI> = if (BackendHelper.isLoggedIn()) {
        val participationStatus = CalendarEntryParticipationStatus.ACCEPTED
        val timeFilter = CalendarEntryTimeFilter.FUTURE
        val itemLimit = 100
        val offset = null

        val (calendarEntries) = getCalendarEntryParticipationItems.fetchParticipations(participationStatus = participationStatus, timeFilter = timeFilter, pageLimit = itemLimit, nextToken = offset)
            ?: PaginatedResult(emptyList(), null)
        userCalendarEntryParticipationToScheduleSectionItemUIMapper.toListItems(calendarEntries)
    } else {
        emptyList()
    }

    /**
     * When the user is logged out, both fetches return empty lists, so only the local favorites
     * remain.
     */
    override suspend fun getUiItems(): List<ScheduleSectionItemUI> {
        val localEntries = queryLocalEntries()

        val currentCalendarEntries = fetchCurrentCalendarEntries()
        val futureCalendarEntries = fetchFutureCalendarEntries()

        // The list is built as current, then future, then local entries; sortedWith is stable, so
        // items with equal start dates keep that order, and nothing is deduplicated, so an item
        // from two sources appears twice.
        return ArrayList<ScheduleSectionItemUI>().apply {
            addAll(currentCalendarEntries)
            addAll(futureCalendarEntries)
            addAll(localEntries)
        }.sortedWith(MyScheduleItemComparator())
    }

}
