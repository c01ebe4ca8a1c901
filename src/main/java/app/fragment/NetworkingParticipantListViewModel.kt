/*
 * Drives a paged, filterable list of networking participants. Events enter through onEvent and
 * change one mutable UI state. The debounced search text and the selected filter are split out of
 * that state and combined into a fresh Pager whenever either changes, and flatMapLatest drops the
 * previous pager. Each loaded contact is mapped to a list entry, with a set of locally toggled
 * favorite ids overriding the stored favorite state so rows change before sync finishes. Two
 * helpers are built at construction and closed in onCleared.
 */
package app.fragment

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import app.paging.NetworkingItemListPagingSource.NetworkingItemListPagingSourceFactory
import app.catalog.Category
import app.contacts.ContactFilter
import app.content2.CategoryLoader
import app.content3.PersonStore
import app.data.SyncMarker
import app.event3.FavoritesChangedEvent
import app.exhibitor2.ExhibitorRepository
import app.exhibitor3.PersonItemFactory
import app.list2.resolveFavoriteChange
import app.list2.toItemModel
import app.list2.ListEntry
import app.result.Contact
import app.viewmodel2.BaseViewModel
import badges.ListOptionType
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import favorites2.FavoriteManager
import io.realm.Realm
import listaction.ListAction
import org.greenrobot.eventbus.EventBus
import participants.model.ParticipantEvent
import participants.model.ParticipantListItem
import participants.model.ParticipantListState
import java.util.Date
import java.util.Locale
import javax.inject.Provider
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NetworkingParticipantListViewModel @AssistedInject constructor(
    @Assisted private val trackingParams: TrackingParams,
    private val favoriteManager: FavoriteManager,
    private val networkingItemsPagingSourceFactory: NetworkingItemListPagingSourceFactory,
    private val personCellPresenter: PersonItemFactory,
    private val categoryBindingToBadgeMapper: CategoryLoader,
    private val realmProvider: Provider<Realm>,
) : BaseViewModel<ParticipantEvent>() {

    /**
     * Owned by this view model and closed in onCleared; row mapping and favorite tracking both
     * read through it, so it must not be used after clearing.
     */
    private val personPersistenceHelper: PersonStore = PersonStore.create().build()
    private val contentHelper = ExhibitorRepository.builder().build()

    /**
     * Selects the quick filter; feUserFilter drives both the shown selection and the paging query.
     */
    private fun onSearchChanged(event: ParticipantEvent.QuickFilterClickedEvent) {
        // Only feUserFilter changes here; customFilter keeps its previous value, so custom filters
        // stay in state while a quick filter is active.
        _uiState.value = _uiState.value.copy(
            feUserFilter = ContactFilter.QuickFilter(event.type)
        )
    }

    /**
     * An empty custom filter falls back to the ALL quick filter so the paging query always has a
     * filter, while customFilter still stores the empty value as given.
     */
    private fun onFilterChanged(event: ParticipantEvent.SetCustomFiltersEvent) {
        val customFilter = event.updatedFilters
        _uiState.value = _uiState.value.copy(
            feUserFilter = if (customFilter.isEmpty()) ContactFilter.QuickFilter(ContactFilter.QuickFilterType.ALL) else customFilter,
            customFilter = customFilter
        )
    }

    /**
     * Must stay above searchQuery and _customFilters, since properties initialize in order and
     * both read this flow during construction.
     */
    private val _uiState = MutableStateFlow(ParticipantListState())

    /**
     * Typing "a", "ab", "abc" within 300 ms yields one emission of "abc"; distinctUntilChanged
     * stops a new pager when other state fields change but the text does not.
     */
    val searchQuery =
        _uiState
            .map { it.queryFilterValue }
            .debounce(300.milliseconds)
            .distinctUntilChanged()

    /**
     * Emits only on filter changes, so edits to the search text or other fields do not re-emit
     * here.
     */
    private val _customFilters =
        _uiState
            .map { it.feUserFilter }
            .distinctUntilChanged()

    /**
     * Built once at construction; the Realm is closed by use after the categories are read.
     * Interests map each MATCH category's key to its label; languages and countries keep only
     * two-letter codes, one entry per code from the first matching locale, e.g. "de" to its
     * display name in the default locale.
     */
    val filterOptions = mapOf(
        ContactFilter.FilterCategory.INTERESTS to realmProvider.get().use { realm ->
            realm.where(Category::class.java).equalTo("categoryTypeName", "MATCH")
                .findAll()
                .associate { it.key to it.label }
        },
        ContactFilter.FilterCategory.LANGUAGES to Locale.getAvailableLocales()
            .filter { it.language.length == 2 }
            .distinctBy { it.language }
            .associate { it.language to it.displayLanguage },
        ContactFilter.FilterCategory.COUNTRIES to Locale.getAvailableLocales()
            .filter { it.country.length == 2 }
            .distinctBy { it.country }
            .associate { it.country to it.displayCountry }
    )

    /**
     * Each emission of query or filter builds a new Pager whose source factory captures those two
     * values; flatMapLatest cancels the old pager's flow, and cachedIn keeps loaded pages for
     * repeated collectors within viewModelScope.
     */
    private val _pagingData: Flow<PagingData<Contact>> =
        combine(searchQuery, _customFilters) { query, filters ->
            Pager(
                config = PagingConfig(
                    pageSize = 25,
                    prefetchDistance = 25,
                    initialLoadSize = 25
                ),
                pagingSourceFactory = {
                    networkingItemsPagingSourceFactory.create(
                        filters, query, null
                    )
                }
            ).flow
        }.flatMapLatest { it }.cachedIn(viewModelScope)


    /**
     * Ids of persons whose favorite was toggled in this session; toggling the same id twice
     * removes it again.
     */
    private val _listItemIds = MutableStateFlow(emptySet<String>())

    /**
     * Re-maps the cached paging data whenever the toggled-id set changes, so favorite state in
     * rows updates without reloading pages; the override comes from resolveFavoriteChange with
     * that set.
     */
    private val _listItems: Flow<PagingData<ListEntry<ParticipantListItem>>> = combine(
        _pagingData,
        _listItemIds,
    ) { pagingData, spotIds ->
        pagingData.map { contact ->
            val participantListItem = contact.toItemModel(
                categoryBindingToBadgeMapper = categoryBindingToBadgeMapper,
                personPersistenceHelper = personPersistenceHelper,
                favoriteOverride = contact.resolveFavoriteChange(spotIds, personPersistenceHelper)
            )
            ListEntry.ListItem(
                id = contact.id,
                item = ParticipantListItem.UserListItem(participantListItem),
                section = null,
            )
        }
    }

    /**
     * Kept here so the scroll position lives as long as the view model rather than the composable.
     */
    val listState = LazyListState()
    /**
     * Upstream sharing stays active for 5000 ms after the last collector leaves.
     */
    val uiState: StateFlow<ParticipantListState> = _uiState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        ParticipantListState()
    )
    val listItems get() = _listItems

    private fun handleUiEvent(event: ListAction<ParticipantListItem>) {
        when (event) {
            is ListAction.LoadItems -> {
                // Only the query text is set, with null becoming an empty string; the pager reacts
                // through searchQuery after the debounce.
                _uiState.update {
                    _uiState.value.copy(
                        queryFilterValue = event.searchFilter.orEmpty()
                    )
                }
            }

            is ListAction.OnItemClick -> {
                when (val item = event.item) {
                    is ParticipantListItem.UserListItem -> {
                        viewModelScope.launch {
                            // Rows without a sotUserId open nothing.
                            val sotUserId = item.uiMergedPerson.sotUserId
                            sotUserId?.let {
                                personCellPresenter.openTarget(
                                    it,
                                    PersonItemFactory.PersonTargetType.SOT_USER
                                )
                            }
                        }
                    }
                    // A placeholder row opens nothing.
                    is ParticipantListItem.PlaceholderListItem -> Unit
                }
            }

            is ListAction.OnItemOptionClick -> {
                // Each guard returns from handleUiEvent: only user rows that have a FAVORITE
                // option and a personId go on.
                val participant = event.item as? ParticipantListItem.UserListItem ?: return
                participant.uiMergedPerson.options.find { it.type == ListOptionType.FAVORITE }
                    ?: return
                val presenterId = participant.uiMergedPerson.personId ?: return
                // Tracking and the person's trigger write run inside one transaction on the
                // helper's secondary Realm.
                personPersistenceHelper.secondaryRealm.executeTransaction {
                    trackFavoriteToggle(presenterId, participant, it)
                }

                // Toggle the locally known favorite state of this person
                _listItemIds.value = _listItemIds.value.toMutableSet().apply {
                    // A new set is assigned rather than mutated so the StateFlow emits; e.g. {"a"}
                    // toggling "a" gives {}, then toggling "b" gives {"b"}.
                    if (contains(presenterId)) remove(presenterId) else add(presenterId)
                }
                // Runs after the local write so the sync sees the updated trigger.
                favoriteManager.scheduleSync()
            }
        }
    }

    /**
     * When the stored person isPending() the action is FAVORITE_REMOVE, otherwise FAVORITE_ADD;
     * the action name is sent in analyticsPageType. Must run inside a transaction because it
     * writes the person's trigger.
     */
    private fun trackFavoriteToggle(
        presenterId: String,
        participant: ParticipantListItem.UserListItem,
        it: Realm
    ) {
        val person = personPersistenceHelper.findById(presenterId)

        val trackingParams = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.PERSON_LIST.toString(),
            analyticsPageType = (if (person.isPending()) {
                AnalyticsTracker.UserAction.FAVORITE_REMOVE
            } else {
                AnalyticsTracker.UserAction.FAVORITE_ADD
            }).toString(),
            analyticsPageContentType = AnalyticsTracker.ContentType.PERSON.toString(),
            trackingExhibitors = null,
            trackingItemId = presenterId,
            trackingItemName = participant.uiMergedPerson.displayName
        )

        AnalyticsTracker.getInstance().trackAction(trackingParams)
        // Stamps the current time in milliseconds with the same pending flag read above.
        person.trigger = SyncMarker(Date().time, person.isPending())
        // Posted after the write so listeners see the changed trigger.
        EventBus.getDefault().post(FavoritesChangedEvent())
    }

    /**
     * Routes quick filters, custom filters and list actions; each branch only changes state or
     * starts work, and paging follows from the flows.
     */
    override fun onEvent(event: ParticipantEvent) {
        when (event) {
            is ParticipantEvent.QuickFilterClickedEvent -> onSearchChanged(event)
            is ParticipantEvent.SetCustomFiltersEvent -> onFilterChanged(event)
            is ParticipantEvent.ListPageEvent -> handleUiEvent(event.listPageEvent)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Both helpers built in the constructor are closed here.
        personPersistenceHelper.close()
        contentHelper.close()
    }

    /**
     * Only trackingParams is supplied by the caller; the other constructor arguments come from
     * injection.
     */
    @AssistedFactory
    interface Factory {
        fun create(trackingParams: TrackingParams): NetworkingParticipantListViewModel
    }

}
