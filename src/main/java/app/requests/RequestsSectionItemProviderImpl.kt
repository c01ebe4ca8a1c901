/*
 * Builds one list of pending requests for the logged-in user: incoming contact requests plus
 * future meeting invitations that someone else organized. loadItems checks the login and the
 * profile id first. It then drains both paged sources, maps each record to a ScheduleItem and
 * merges the two kinds into one sorted list. Errors that come back as result values give fewer or
 * no items.
 */
package app.requests

import app.backend.BackendHelper
import app.backend.UserProfileRepository
import app.calendar2.CalendarParticipationFetcher
import app.contacts.ContactFilter
import app.content2.CategoryLoader
import app.content3.PersonStore
import app.list2.toItemModel
import app.pages.PageManager2
import app.result.AccessResult
import app.result.ChatDirection
import app.result.Contact
import app.result.DataResult
import app.result.PagingSession
import app.schedule4.CalendarEntryItemMapper
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryTimeFilter
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import feature.networking.usecase.GetNetworkingFeUsers
import javax.inject.Inject

class RequestsSectionItemProviderImpl @Inject constructor(
  private val getCalendarEntryParticipationItems: CalendarParticipationFetcher,
  private val getNetworkingFeUsers: GetNetworkingFeUsers,
  private val userCalendarEntryParticipationToScheduleSectionItemUIMapper: CalendarEntryItemMapper,
  private val userProfileHelper: UserProfileRepository,
  private val pageManager: PageManager2,
  private val categoryBindingToBadgeMapper: CategoryLoader,
) : ItemsSource {

  override suspend fun loadItems(): List<ScheduleItem> {
    if (!BackendHelper.isLoggedIn()) return emptyList()
    // A missing profile or id gives an empty list, so meetings cannot be filtered against a null
    // user.
    val currentUserId = userProfileHelper.getProfile()?.id ?: return emptyList()
    val userRequests = loadIncomingUserRequests()
    val meetingRequests = loadMeetingRequests(currentUserId)

    // Meeting and user requests are shown together, sorted by their creation time.
    return meetingRequests.plus(userRequests).sorted()
  }

  /**
   * Keeps loading pages while the session reports more. A Success whose data is null adds nothing,
   * but the loop goes on. An Error stops the loop and keeps the pages already loaded.
   */
  private suspend fun loadAllItems(session: PagingSession<Contact>): MutableList<Contact> {
    val items = mutableListOf<Contact>()
    if (!session.hasMore) return items

    do {
      when (val result = session.loadNextPage()) {
        is DataResult.Success ->
          items += result.data?.items.orEmpty()
        is DataResult.Error -> break
      }
    } while (session.hasMore)
    return items
  }

  /**
   * Pages through requested, future participations 25 at a time. It stops when the fetch returns
   * null, when the token is null, or when the same token comes back twice, which would otherwise
   * repeat one page forever.
   */
  private suspend fun loadAllMeetingRequestParticipations(): MutableList<MyCalendarEntryParticipation> {
    val items = mutableListOf<MyCalendarEntryParticipation>()
    var nextToken: String? = null
    do {
      val lastToken = nextToken
      val participations = getCalendarEntryParticipationItems.fetchParticipations(
        participationStatus = CalendarEntryParticipationStatus.REQUESTED,
        timeFilter = CalendarEntryTimeFilter.FUTURE,
        pageLimit = 25,
        nextToken = nextToken,
      ) ?: break
      items += participations.items
      nextToken = participations.nextToken
    } while (nextToken != lastToken && nextToken != null)
    return items
  }

  private suspend fun loadIncomingUserRequests(): List<ScheduleItem.UserItem> {
    val result = getNetworkingFeUsers.invoke(
      feUserFilter = ContactFilter.QuickFilter(ContactFilter.QuickFilterType.REQUESTS),
      searchQuery = null,
      organizationId = null,
    )
    return when (result) {
      is AccessResult.Granted -> {
        // An error result returns an empty list for the whole method. Both other cases yield the
        // full contact list.
        val feUsers = when (val searchResult = result.value) {
          is GetNetworkingFeUsers.SearchResult.SearchResultError -> return emptyList()
          is GetNetworkingFeUsers.SearchResult.SearchResultPaged -> loadAllItems(searchResult.session)
          is GetNetworkingFeUsers.SearchResult.SearchResultUnpaged -> searchResult.items
        }
        // toList runs the sequence inside use, so every lookup finishes before the person store is
        // closed.
        PersonStore.create().build().use { personLookup ->
          feUsers.asSequence()
            .filter { it.connectionDirection == ChatDirection.INCOMING }
            .map { feUser ->
              feUser.toBadgeItem(personLookup)
            }
            .toList()
        }
      }
      is AccessResult.Denied -> emptyList()
    }
  }

  /**
   * The click handler captures this contact's id and opens its page through the page manager.
   */
  private fun Contact.toBadgeItem(personStore: PersonStore): ScheduleItem.UserItem {
    val feUser = this
    return createUserItem(
      uiMergedPerson = toItemModel(
        categoryBindingToBadgeMapper = categoryBindingToBadgeMapper,
        personPersistenceHelper = personStore,
      ),
      onClick = {
        pageManager.sessionStore.setUserId(feUser.id).build().open()
      }
    )
  }

  private suspend fun loadMeetingRequests(currentUserId: String): List<ScheduleItem.MeetingItem> {
    // Meetings organized by the current user are dropped, because they are not requests to that
    // user.
    val calendarParticipationItems = loadAllMeetingRequestParticipations()
      .filter { item ->
        item.calendarEntry.organizer.id != currentUserId
      }
    // Returning early means the mapper is never called with an empty list.
    if (calendarParticipationItems.isEmpty())
      return emptyList()

    val meetingItems = userCalendarEntryParticipationToScheduleSectionItemUIMapper
      .toListItems(calendarParticipationItems)

    // zip pairs items by position, so the mapper must keep input order. If the lengths differ,
    // extra items from the longer list are dropped. The end date and partner name come from the
    // participation, and the other fields come from the mapped item.
    return calendarParticipationItems.zip(meetingItems) { participation, calendarItem ->
      ScheduleItem.MeetingItem(
        title = calendarItem.title,
        dateString = calendarItem.dateString,
        startDate = calendarItem.startDate,
        endDate = participation.calendarEntry.end,
        partnerName = participation.calendarEntry.organizer.name,
        createdAt = participation.createdAt,
        onClick = calendarItem.onClick,
      )
    }
  }
}
