/*
 * Builds a searchable, sectioned list of the user's networking contacts for a Compose screen, and
 * handles favorite toggling, opening a contact and exporting contacts. The query text held in
 * uiStateFlow is debounced and combined with a refresh counter, and each change reruns
 * loadGroupedContacts through flatMapLatest, which cancels any load still running. The loaded
 * groups are combined with a set of locally toggled favorite ids and flattened into header and
 * item entries, which are exposed as uiItems. Screen events arrive through onEvent and are routed
 * to the refresh, download or list handlers. The person store is opened when the view model is
 * constructed and closed in onCleared.
 */
package networking.contactlist

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.viewModelScope
import app.backend.UserProfileRepository
import app.content2.CategoryLoader
import app.content3.PersonStore
import app.contacts.ContactFilter
import app.data.SyncMarker
import app.event3.FavoritesChangedEvent
import app.exhibitor3.PersonItemFactory
import app.list2.resolveFavoriteChange
import app.list2.toItemModel
import app.list2.ListEntry
import app.res.StringIds
import app.result.AccessResult
import app.result.Contact
import app.result.DataResult
import app.result.PagingSession
import app.result.errorOn
import app.viewmodel2.BaseViewModel
import badges.ListOptionType
import contactlist.ContactListEvent
import contactlist.NetworkingContactItem
import contactlist.NetworkingContactListState
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import de.elmenex.messeapp.core.legacy.match.data.PersonOrganization
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import favorites2.FavoriteManager
import feature.networking.usecase.GetNetworkingFeUsers
import java.util.Date
import javax.inject.Provider
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import listaction.ListAction
import org.greenrobot.eventbus.EventBus

/**
 * Created through the assisted Factory, so trackingParams is supplied by the caller at creation
 * while every other dependency is injected.
 */
class NetworkingContactListViewModel @AssistedInject constructor(
    @Assisted
    val trackingParams: TrackingParams,
    private val favoriteManager: FavoriteManager,
    private val getNetworkingFeUsers: GetNetworkingFeUsers,
    private val personCellPresenter: PersonItemFactory,
    private val networkingContactsDownloaderProvider: Provider<ContactsDownloader>,
    private val userProfileHelper: UserProfileRepository,
    private val categoryBindingToBadgeMapper: CategoryLoader,
) : BaseViewModel<ContactListEvent>() {
    /**
     * A store owned by this view model alone. buildItems and persistFavorite read it, and
     * onCleared closes it.
     */
    private val personPersistenceHelper: PersonStore = PersonStore.create().build()
    /**
     * Kept here so the list's scroll position lives as long as the view model rather than the
     * composition.
     */
    val listState = LazyListState()

    /**
     * Starts with loading = true so the screen shows progress before the first list is built.
     */
    private val uiStateFlow = MutableStateFlow(NetworkingContactListState(loading = true))
    val uiState = uiStateFlow.asStateFlow()

    /**
     * Maps the whole UI state, so it re-emits whenever any field changes, including the loading
     * flags that setRefreshing toggles during each load. distinctUntilChanged stops those changes
     * from triggering a reload loop. The 300 ms debounce means typing "a" then "ab" within that
     * window loads only "ab".
     */
    private val queryFilter = uiStateFlow
        .map { it.queryFilterValue }
        .debounce(300.milliseconds)
        .distinctUntilChanged()

    val query: Flow<String?> get() = queryFilter

    /**
     * Only its changes matter, not its value. Incrementing it makes the combine below re-emit the
     * unchanged query and force a reload.
     */
    private val refreshCounterFlow = MutableStateFlow(0)
    val refreshCounter = refreshCounterFlow.asStateFlow()

    /**
     * onStart raises the loading flag, and uiItems lowers it again. catch sits on the inner flow,
     * so a failed load logs the error and yields an empty list instead of ending the outer stream.
     */
    private val groupedContacts =
        combine(queryFilter, refreshCounterFlow) { query, _ -> query }
            .flatMapLatest { query ->
                flow {
                    emit(loadGroupedContacts(query))
                }
                    .onStart { setRefreshing(true) }
                    .catch {
                        errorOn("error fetching contacts", it)
                        emit(emptyList())
                    }
            }


    /**
     * Person ids whose favorite state was toggled on this screen. Combining this set into uiItems
     * re-renders the favorite markers without reloading contacts.
     */
    private val selectedIds = MutableStateFlow<Set<String>>(emptySet())

    /**
     * Stays null until the first list is built. WhileSubscribed(5_000) keeps the upstream alive
     * for 5 s after the last collector leaves, so a brief gap does not restart loading.
     */
    val uiItems = combine(
        groupedContacts,
        selectedIds
    ) { data, selected -> buildItems(data, selected) }
        .onEach { setRefreshing(false) }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            null
        )


    override fun onEvent(event: ContactListEvent) {
        when (event) {
            is ContactListEvent.Refresh -> incrementRefreshCounter()
            is ContactListEvent.OnDownloadContacts -> handleAction(event)
            is ContactListEvent.ListEvent -> handleListEvent(event.listPageEvent)
        }
    }

    private fun incrementRefreshCounter() {
        refreshCounterFlow.update { it + 1 }
    }

    /**
     * Writes a new set rather than mutating the current one, because StateFlow emits only when the
     * value is not equal to the previous one. Toggling "7" turns {} into {"7"}, and toggling it
     * again returns {}.
     */
    private fun toggleSelection(personId: String) {
        val ids = selectedIds.value.toMutableSet()
        if (ids.contains(personId)) {
            ids.remove(personId)
        } else {
            ids.add(personId)
        }
        selectedIds.value = ids
    }

    /**
     * Drives downloadLoading for the export action, kept apart from loading, which covers list
     * refreshes.
     */
    private fun setLoading(isLoading: Boolean) {
        uiStateFlow.update { it.copy(downloadLoading = isLoading) }
    }

    private fun setRefreshing(isLoading: Boolean) {
        uiStateFlow.update { it.copy(loading = isLoading) }
    }

    /**
     * Flattens groups into entries in order: an optional header, then one item per user. The key
     * joins section and user id, so the same user in two sections gets distinct keys, such as
     * "my_contacts-42" and "company_contacts_9-42". A group with a null headerText contributes
     * items only.
     */
    private fun buildItems(
        contactGroups: List<ContactGroup>,
        updatedIds: Set<String>,
    ): List<ListEntry<NetworkingContactItem>> {
        return buildList {
            contactGroups.forEach { group ->
                group.headerText?.let {
                    add(ListEntry.HeaderItem(it, group.sectionKey))
                }

                group.users.forEach { user ->
                    val uniqueKey = "${group.sectionKey}-${user.id}"
                    // Feeds the locally toggled ids into the favorite state, so a click shows up
                    // before any reload.
                    val newFavoriteValue = user.resolveFavoriteChange(
                        updatedFavoriteIds = updatedIds,
                        personPersistenceHelper = personPersistenceHelper
                    )
                    add(
                        ListEntry.ListItem(
                            uniqueKey,
                            NetworkingContactItem.UserItem(
                                user.toItemModel(
                                    categoryBindingToBadgeMapper = categoryBindingToBadgeMapper,
                                    personPersistenceHelper = personPersistenceHelper,
                                    favoriteOverride = newFavoriteValue
                                )
                            ),
                            group.sectionKey
                        )
                    )
                }
            }
        }
    }

    private data class ContactGroup(
        val sectionKey: String,
        val headerText: String?,
        val users: List<Contact>
    )

    /**
     * Runs synchronously inside a Realm transaction on the calling thread. The tracked action is
     * chosen by isPending(): FAVORITE_REMOVE if pending, otherwise FAVORITE_ADD. The trigger is
     * then stamped with the current time and that same pending flag, and FavoritesChangedEvent is
     * posted from inside the transaction block.
     */
    private fun persistFavorite(
        userItem: NetworkingContactItem.UserItem,
        personId: String
    ) {
        personPersistenceHelper.secondaryRealm.executeTransaction {
            val mainPerson = personPersistenceHelper.findById(personId)
            val params = TrackingParams(
                AnalyticsTracker.PageKind.PERSON_LIST.toString(),
                (if (mainPerson.isPending()) {
                    AnalyticsTracker.UserAction.FAVORITE_REMOVE
                } else {
                    AnalyticsTracker.UserAction.FAVORITE_ADD
                }).toString(),
                AnalyticsTracker.ContentType.PERSON.toString(),
                null,
                personId,
                userItem.uiMergedPerson.displayName
            )
            AnalyticsTracker.getInstance().trackAction(params)
            mainPerson.trigger = SyncMarker(Date().time, mainPerson.isPending())
            EventBus.getDefault().post(FavoritesChangedEvent())
        }
    }

    private fun setQuery(query: String) {
        uiStateFlow.update { it.copy(queryFilterValue = query) }
    }

    /**
     * Personal contacts are always loaded with no organization id. A missing profile counts as
     * having no organizations, which yields a single headerless "my_contacts" group even when it
     * is empty.
     */
    private suspend fun loadGroupedContacts(queryFilter: String?): List<ContactGroup> {
        val organizations = userProfileHelper.getProfile()?.organizations ?: emptyList()
        val myContacts = loadContacts(queryFilter = queryFilter, organizationId = null)
        return if (organizations.isEmpty()) {
            listOf(ContactGroup("my_contacts", null, myContacts))
        } else {
            buildContactGroups(queryFilter, organizations, myContacts)
        }
    }

    private data class CompanyContactGroup(
        val sectionKey: String,
        val organizationName: String?,
        val users: List<Contact>
    )

    /**
     * Loads every organization concurrently inside coroutineScope, so one failing load cancels the
     * rest and propagates to the catch in groupedContacts. awaitAll keeps the organization order,
     * and groups with no users are dropped.
     */
    private suspend fun loadCompanyContactGroups(
        queryFilter: String?,
        organizations: List<PersonOrganization>
    ) = coroutineScope {
        organizations
            .map { organization ->
                async {
                    CompanyContactGroup(
                        sectionKey = "company_contacts_${organization.id}",
                        organizationName = organization.name,
                        users = loadContacts(
                            queryFilter = queryFilter,
                            organizationId = organization.id
                        )
                    )
                }
            }
            .awaitAll()
            .filter { it.users.isNotEmpty() }
    }

    /**
     * Denied access and search errors both yield an empty list. A paged result is drained fully
     * through loadAllPages, so callers always get a complete list.
     */
    private suspend fun loadContacts(queryFilter: String?, organizationId: String?): List<Contact> =
        when (val result = getNetworkingFeUsers(
            feUserFilter = ContactFilter.QuickFilter(
                ContactFilter.QuickFilterType.CONTACTS
            ),
            searchQuery = queryFilter,
            organizationId = organizationId
        )) {
            is AccessResult.Denied -> emptyList()
            is AccessResult.Granted -> when (val searchResult = result.value) {
                is GetNetworkingFeUsers.SearchResult.SearchResultUnpaged -> searchResult.items
                is GetNetworkingFeUsers.SearchResult.SearchResultPaged -> loadAllPages(searchResult.session)
                is GetNetworkingFeUsers.SearchResult.SearchResultError -> emptyList()
            }
        } ?: emptyList()

    /**
     * Appends the organization name in parentheses only when asked to and when the name is not
     * blank. For example, title T and name "North" give "T (North)", and otherwise just T.
     */
    private fun buildCompanyTitle(
        group: CompanyContactGroup,
        companyContactsTitle: String,
        showOrganizationName: Boolean
    ): String {
        return if (showOrganizationName && !group.organizationName.isNullOrBlank()) {
            "$companyContactsTitle (${group.organizationName})"
        } else {
            companyContactsTitle
        }
    }


    /**
     * Returns an empty list if the session reports no more pages. Otherwise it keeps loading while
     * each page succeeds and hasMore stays true. A non-success result stops the loop but keeps the
     * pages gathered so far, so two successful pages followed by a failure return the first two
     * pages' items.
     */
    private suspend fun loadAllPages(session: PagingSession<Contact>): List<Contact> {
        val allUsers = mutableListOf<Contact>()

        if (!session.hasMore)
            return allUsers

        var result = session.loadNextPage()
        while (result is DataResult.Success) {
            allUsers.addAll(result.data?.items.orEmpty())
            if (session.hasMore)
                result = session.loadNextPage()
            else
                break
        }

        return allUsers
    }

    /**
     * The personal group comes first, only if it is non-empty and with a header. Company groups
     * follow in organization order. Names are added to company titles only when more than one
     * non-empty company group remains, so with three organizations where one is empty, the two
     * remaining titles both show names.
     */
    private suspend fun buildContactGroups(
        queryFilter: String?,
        organizations: List<PersonOrganization>,
        myContacts: List<Contact>,
    ): List<ContactGroup> {
        // Titles are read from resources on every load.
        val myContactsTitle = AppUtils.resString(StringIds.my_contacts_title)
        val companyContactsTitle = AppUtils.resString(StringIds.company_contacts_title)
        val companyGroups = loadCompanyContactGroups(
            queryFilter = queryFilter,
            organizations = organizations
        )
        return buildList {
            if (myContacts.isNotEmpty()) {
                add(
                    ContactGroup(
                        sectionKey = "my_contacts",
                        headerText = myContactsTitle,
                        users = myContacts
                    )
                )
            }
            companyGroups.forEach { group ->
                add(
                    ContactGroup(
                        sectionKey = group.sectionKey,
                        headerText = buildCompanyTitle(
                            group = group,
                            companyContactsTitle = companyContactsTitle!!,
                            showOrganizationName = companyGroups.size > 1
                        ),
                        users = group.users
                    )
                )
            }
        }
    }

    /**
     * Launched in viewModelScope. downloadLoading is reset in finally, so it clears even if the
     * downloader throws or the coroutine is cancelled. The downloader is fetched from the Provider
     * when the action runs, not at construction.
     */
    private fun handleAction(
        action: ContactListEvent.OnDownloadContacts,
    ) = viewModelScope.launch {
        setLoading(true)
        try {
            val downloader = networkingContactsDownloaderProvider.get()
            when (action.downloadMode) {
                ContactListEvent.OnDownloadContacts.DownloadMode.SAVE_ZIP_TO_DOWNLOADS -> downloader.downloadContactsZip(
                    trackingParams
                )

                ContactListEvent.OnDownloadContacts.DownloadMode.SHARE_FILE -> downloader.shareFile(
                    trackingParams
                )
            }
        } finally {
            setLoading(false)
        }
    }

    /**
     * Opens the contact only when it has a sotUserId. Otherwise the launched coroutine ends
     * without doing anything.
     */
    private fun handleItemClick(item: NetworkingContactItem) {
        when (item) {
            is NetworkingContactItem.UserItem -> {
                viewModelScope.launch {
                    val sotUserId = item.uiMergedPerson.sotUserId ?: return@launch
                    personCellPresenter.openTarget(
                        id = sotUserId,
                        targetType = PersonItemFactory.PersonTargetType.SOT_USER
                    )
                }
            }
        }
    }

    /**
     * Ignores items that are not users or lack a FAVORITE option or a personId. Otherwise it
     * persists the change, then toggles the local id so the list updates at once, then schedules a
     * sync.
     */
    private fun handleFavoriteClick(item: NetworkingContactItem) {
        if (item !is NetworkingContactItem.UserItem) return

        val hasFavoriteOption = item.uiMergedPerson.options
            .any { it.type == ListOptionType.FAVORITE }
        if (!hasFavoriteOption) return

        val personId = item.uiMergedPerson.personId ?: return
        persistFavorite(item, personId)
        toggleSelection(personId)
        favoriteManager.scheduleSync()
    }

    private fun handleListEvent(
        event: ListAction<NetworkingContactItem>
    ) {
        // A null search filter becomes the empty string. Sending the same filter again causes no
        // reload, because queryFilter drops repeated values.
        when (event) {
            is ListAction.LoadItems -> setQuery(event.searchFilter ?: "")
            is ListAction.OnItemClick -> handleItemClick(event.item)
            is ListAction.OnItemOptionClick -> handleFavoriteClick(event.item)
        }
    }

    /**
     * Closes the store opened at construction once the view model is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        personPersistenceHelper.close()
    }

    /**
     * Assisted factory used to create this view model with caller-provided trackingParams.
     */
    @AssistedFactory
    interface Factory {
        fun createViewModel(trackingParams: TrackingParams): NetworkingContactListViewModel
    }
}
