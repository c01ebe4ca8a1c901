/*
 * Drives a detail page for one entity of a generic type and turns user actions on its option bar
 * into changes to the user's stored content. The entity is loaded once in init through a delegate
 * looked up by the entity class, and that delegate also supplies the title, sticky header,
 * options, tracking data and generic sections. Every observable piece of UI data is a mapped view
 * of one MutableStateFlow, and one-off commands such as share, open calendar or show permissions
 * go out through a buffered channel. Favourite, visited, note, calendar-event id and contact
 * lookup key live on one ScheduleEntry in the activity's realm, and each handler writes it inside
 * a realm transaction before updating the matching option's selected flag.
 */
package detailpage

import android.Manifest
import android.net.Uri
import android.provider.ContactsContract
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.runtime.ActivityTracker
import sectionblocks.HeaderBlock
import sectionblocks.NoteBlock
import sectionblocks.ScheduleListSection
import sectionblocks.SectionBlock
import app.calendar3.CalendarEventReader
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import app.content.RealmUtils
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.legacy.detailpage.DetailPageDelegate
import app.legacy.detailpage.DetailPageDelegateRegistry
import app.detailpage.DetailAction
import app.detailpage.DetailPageOptions
import app.detailpage.DetailPageState
import app.detailpage.PageAction
import app.detailpage.OptionItem
import app.detailpage.PageEvent
import app.event3.FavoritesChangedEvent
import events.VisitedChangedEvent
import app.extensions.isNotNullOrBlank
import favorites2.FavoriteManager
import app.data.SyncMarker
import io.realm.Realm
import app.garrorel.BaseItem
import java.util.Date
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.pages.PageManager2
import app.permission2.PermissionChecker
import app.permission2.PermissionTracker
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.isFailure
import app.geofence.isSuccess
import fendenex.SectionsViewModel
import ui.sections.SectionsEvent
import app.res.AppSettings
import app.sync3.ScheduleEntry

/**
 * Both the sections passed to SectionsViewModel and the delegate field come from the registry
 * entry for entityClass, so the registry must have one for every class this is created with.
 */
open class DetailPageViewModel<E : Any> @AssistedInject constructor(
    @Assisted private val entityClass: Class<E>,
    @Assisted val entityId: String,
    detailPageDelegateRegistry: DetailPageDelegateRegistry,
    private val contextProvider: ActivityTracker,
    private val calendarContentResolver: CalendarEventReader,
    private val favoriteManager: FavoriteManager,
    private val pageManager: PageManager2,
    private val permissionHelperFactory: PermissionTracker.PermissionTrackerFactory,
    private val settings: AppSettings,
    private val permissionsGrantedHelper: PermissionChecker
) : SectionsViewModel(detailPageDelegateRegistry.get(entityClass).sections) {
    private val delegate: DetailPageDelegate<E> = detailPageDelegateRegistry.get(entityClass)
    /**
     * Starts as a NotInitializedError failure and stays that way until the init coroutine or
     * refetchEntity assigns the delegate's result, so code guarded by isFailure also skips the
     * time before loading finishes.
     */
    private var entityResult: Result<ErrorDescriptor, E> =
        failure(ErrorDescriptor.NotInitializedError)
    /**
     * Built from entity on first read and cached after that, so reading it before a successful
     * load throws, and a later refetch does not change it.
     */
    val tracker: TrackingParams by lazy {
        delegate.getTrackingData(entity)
    }
    private val permissionHelper: PermissionTracker by lazy {
        permissionHelperFactory.create()
    }

    /**
     * BUFFERED lets senders continue while the buffer has room; receiveAsFlow hands each event to
     * only one collector, so an event is consumed once, not replayed.
     */
    private val eventChannel = Channel<PageEvent>(Channel.BUFFERED)
    private val eventsFlow: Flow<PageEvent> = eventChannel.receiveAsFlow()


    /**
     * lazy caches whatever comes back, null included. If no activity exists at first access, this
     * stays null for the ViewModel's life and every realm transaction below is skipped.
     * The user's content (favourite, visited, note, calendar and contact marks) lives in the activity's
     * secondary realm, where the favourites lists read it.
     */
    private val calendarRealm: Realm? by lazy { contextProvider.getCurrentActivity()?.secondaryRealm }
    private val realm: Realm? by lazy { contextProvider.getCurrentActivity()?.secondaryRealm }

    /**
     * Dagger implements this; entityClass and entityId are the only arguments supplied at runtime,
     * and the other constructor parameters are injected.
     */
    @dagger.assisted.AssistedFactory
    interface AssistedFactory<E : Any> {
        fun createViewModel(
            entityClass: Class<E>,
            entityId: String
        ): DetailPageViewModel<E>
    }

    companion object {
        /**
         * Wraps the assisted factory for ViewModelProvider; create ignores the requested
         * modelClass, so the unchecked cast relies on callers asking for this view model type.
         */
        fun <E : Any> provideFactory(
            assistedFactory: AssistedFactory<E>,
            entityClass: Class<E>,
            entityId: String
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return assistedFactory.createViewModel(entityClass, entityId) as T
            }
        }
    }

    /**
     * Declared after entityResult, so the first state carries the NotInitializedError failure
     * until init replaces it.
     */
    private val state = MutableStateFlow(DetailPageState<E>(entityResult))

    /**
     * Only a Success result yields a value; any failure, including the not-yet-loaded state,
     * throws IllegalStateException.
     */
    val entity: E
        get() = (entityResult as? Result.Success<E>)?.value ?: throw IllegalStateException("entity not initialized")

    /**
     * Each getter below exposes one field of the shared state, so every state copy emits to all of
     * them.
     */
    private val resultFlow = state.map { it.entity }
    fun getResultFlow(): Flow<Result<ErrorDescriptor, E>> = resultFlow

    private val entityIdFlow = state.map { it.pageTitle }
    fun getEntityIdFlow(): Flow<String?> = entityIdFlow

    private val stickyHeaderFlow = state.map { it.stickHeaderConfig }
    fun getStickyHeaderFlow(): Flow<DetailPageStickyHeaderConfig?> = stickyHeaderFlow

    private val optionsFlow = state.map { it.options }
    fun getOptionsFlow(): Flow<DetailPageOptions> = optionsFlow

    fun getEventsFlow(): Flow<PageEvent> = eventsFlow

    /**
     * Runs once per view model: after a successful load it sets the entity and title, then builds
     * options (which read user content) and finally starts section creation. A failed load leaves
     * state as it is, and no options or sections are built.
     */
    init {
        viewModelScope.launch {
            entityResult = delegate.loadEntity(entityId)
            when (val result = entityResult) {
                is Result.Success -> {
                    updateState {
                        it.copy(
                            entity = result,
                            pageTitle = if (hasEnabledSection()) null else delegate.getTitle(result.value)
                        )
                    }
                    refreshOptions()
                    handleEvent(SectionsEvent.Init)
                }
                is Result.Failure -> Unit
            }
        }
    }

    /**
     * Only replaces entityResult; the state flows keep the earlier result until something else
     * updates them, while the entity getter returns the new value at once.
     */
    suspend fun refetchEntity() {
        entityResult = delegate.loadEntity(entityId)
    }

    /**
     * Returns null unless a sticky header is enabled and the entity is loaded. The logo comes from
     * the first HeaderBlock, or from a default HeaderBlock when none exists. For example, a header
     * block with showLogo false gives the delegate's config copied with LogoMode.NONE.
     */
    fun getStickyHeaderConfig(): DetailPageStickyHeaderConfig? {
        return if (hasEnabledSection() && entityResult.isSuccess()) {
            val currentHeaderConfig = delegate.getStickyHeaderConfig(entity)

            if (currentHeaderConfig != null) {
                val headerBlock = sectionBlocks.firstNotNullOfOrNull { it as? HeaderBlock }

                if (headerBlock?.showLogo ?: HeaderBlock().showLogo) {
                    currentHeaderConfig
                } else {
                    currentHeaderConfig.copy(logoMode = DetailPageStickyHeaderConfig.LogoMode.NONE)
                }
            } else {
                null
            }
        } else {
            null
        }

    }

    /**
     * Looks up the user's stored record for this entity in the realm. An IllegalArgumentException
     * from the lookup becomes null, and every handler that needs user content then returns early
     * without changing anything.
     */
    fun getUserContent(): ScheduleEntry? = try {
        RealmUtils.findEntityOf(realm, delegate.asRelatedEntity(entity), true)
    } catch (e: IllegalArgumentException) {
        null
    }

    /**
     * True only when at least one HeaderBlock has useStickyHeader set; an empty block list gives
     * false.
     */
    fun hasEnabledSection(): Boolean {
        return if (sectionBlocks.isNotEmpty()) {
            sectionBlocks.any { (it as? HeaderBlock)?.useStickyHeader == true }
        } else {
            false
        }
    }

    /**
     * Maps each UI action to its handler; handlers built on viewModelScope.launch return at once
     * and report back only through the events channel.
     */
    fun onEvent(event: DetailAction) {
        when (event) {
            DetailAction.RequestTrackPageView -> trackPageExit()
            DetailAction.FavoriteOptionClicked -> toggleFavorite()
            DetailAction.ShareOptionClicked -> handleShareOptionClicked()
            DetailAction.NotesOptionClicked -> handleNotesOptionClicked()
            DetailAction.CalendarEventOptionClicked -> createOrOpenCalendarEvent()
            DetailAction.ContactOptionClicked -> createOrOpenContact()
            DetailAction.PlanningOptionClicked -> handlePlanningOptionClicked()
            DetailAction.PlanningOptionChanged -> handlePlanningOptionChanged()
            is DetailAction.NotesChanged -> handleNotesChanged(event)
            is DetailAction.ContactDataChanged -> handleContactEvent(event)
            is DetailAction.CalendarEventStatusChanged -> handleCalendarEvent(event)
            DetailAction.RequestStickyHeaderUpdate -> updateStickyHeader()
            DetailAction.VisitedOptionClicked -> toggleVisited()
        }
    }

    private fun updateStickyHeader() {
        updateState { it.copy(stickHeaderConfig = getStickyHeaderConfig()) }
    }

    /**
     * Reads the current value, applies the function and writes the result back.
     */
    private fun updateState(updateFunction: (DetailPageState<E>) -> DetailPageState<E>) {
        val value = state.value
        state.value = updateFunction(value)
    }

    private fun updateOptions(updateFunction: (DetailPageOptions) -> DetailPageOptions) {
        updateState { it.copy(options = updateFunction(it.options)) }
    }

    /**
     * A null flag (existence unknown) is treated as not selected; if the calendar option is absent
     * it stays null.
     */
    private fun updateCalendarOption(calendarEventExists: Boolean?) {
        updateOptions { it.copy(calendar = it.calendar?.copy(selected = calendarEventExists == true)) }
    }

    private fun updateContactOption(contactExists: Boolean?) {
        updateOptions { it.copy(contact = it.contact?.copy(selected = contactExists == true)) }
    }

    /**
     * One timestamp goes to both the realm record version and the delegate's saveNotes, so both
     * copies carry the same version. The notes option is selected when the stored note is not
     * blank.
     */
    private fun handleNotesChanged(event: DetailAction.NotesChanged) {
        val content = getUserContent() ?: return
        val time = Date().time
        realm?.executeTransaction {
            content.version = time
            content.note = event.updatedNotes
        }
        delegate.saveNotes(entity, time, event.updatedNotes)
        updateOptions { it.copy(notes = it.notes?.copy(selected = content.note.isNotNullOrBlank())) }
    }

    /**
     * First drops a linked event id whose event no longer exists, for example a stored id 42 for
     * which findEventTitle returns null resets to 0. Otherwise, a new event is detected by
     * comparing the highest calendar event id with the one saved before the create request: max
     * 120 against a saved 115 stores 120 as the linked event and marks the option selected.
     */
    private fun handleCalendarEvent(event: DetailAction.CalendarEventStatusChanged) {
        val content = getUserContent() ?: return

        val entryId = content.interval

        if (entryId > 0 && calendarContentResolver.findEventTitle(entryId) == null) {
            realm?.executeTransaction {
                content.interval = 0
            }
            updateCalendarOption(false)
            return
        }

        val lastEventId = calendarContentResolver.getMaxEventId()
        if (lastEventId > AppUtils.getPreferences().getLong("lastCalendarEventId", 0L)) {
            AppUtils.getPreferences().edit().putLong("lastCalendarEventId", lastEventId).apply()
            realm?.executeTransaction {
                content.interval = lastEventId
            }
            updateCalendarOption(true)
        }
    }

    /**
     * A non-null lookup key from the contacts app is stored and selects the option. Without one,
     * the existing link is re-checked, and only a definite false (not null from a missing
     * permission) clears the selection.
     */
    private fun handleContactEvent(event: DetailAction.ContactDataChanged) {
        val content = getUserContent() ?: return

        val lookupKey = event.lookupKey
        if (lookupKey != null) {
            realm?.executeTransaction {
                content.description = lookupKey
            }
            updateContactOption(true)
            return
        }

        if (checkContactExists() == false) {
            updateContactOption(false)
        }
    }

    /**
     * The favourite flag is read before the write and passed to tracking, so true records
     * FAVORITE_REMOVE. After the transaction an event bus post and a sync request go out, and the
     * option reflects the flag as read again from the record.
     */
    private fun toggleFavorite() {
        val content = getUserContent() ?: return
        val currentRealm = realm ?: return

        val isFavorite = content.isPending

        trackFavoriteChange(isFavorite)

        val favoriteState = SyncMarker(Date().time, isFavorite)

        currentRealm.executeTransaction {
            content.setTrigger(favoriteState)
        }

        EventBus.getDefault().post(FavoritesChangedEvent())
        favoriteManager.scheduleSync()
        updateOptions { it.copy(favorite = it.favorite?.copy(selected = content.isPending)) }
    }

    /**
     * Tracking gets the value before the flip, so a visited entry (true) is tracked as
     * VISITED_REMOVE and then set to false.
     */
    private fun toggleVisited() {
        val content = getUserContent() ?: return
        val currentRealm = realm ?: return

        trackVisitedChange(content.isEnabled)

        currentRealm.executeTransaction {
            content.isEnabled = !content.isEnabled
        }

        EventBus.getDefault().post(VisitedChangedEvent())
        updateOptions { it.copy(visited = it.visited?.copy(selected = content.isEnabled)) }
    }

    /**
     * Sends nothing when the delegate has no share data for the entity.
     */
    private fun handleShareOptionClicked() = viewModelScope.launch {
        val shareInfo = delegate.getTertiaryAction(entity) ?: return@launch
        eventChannel.send(PageEvent.ShareContent(shareInfo))
    }

    private fun handleNotesOptionClicked() = viewModelScope.launch {
        // The index is counted across all section lists flattened in map order; -1 means no note
        // block, and then no focus event is sent.
        val focusAreaIndex = newBlockSections.values.flatten().indexOfFirst { it is NoteBlock }
        if (focusAreaIndex >= 0) {
            eventChannel.send(PageEvent.FocusNotesInput(focusAreaIndex))
        }
    }

    /**
     * Re-reads whether the record has planned items after planning data changed and sets the
     * planning option to match.
     */
    private fun handlePlanningOptionChanged() {
        val content = getUserContent() ?: return
        updateOptions { it.copy(planning = it.planning?.copy(selected = content.hasItems())) }
    }

    /**
     * With calendar read permission, a linked event id that can be checked opens that event, with
     * a flag for whether it still exists. Otherwise, a new event is created from the delegate's
     * primary action. The highest event id is saved before the create event is sent, so
     * handleCalendarEvent can later spot the new event by a larger id. Without permission, only a
     * permissions dialog request for the calendar is sent.
     */
    private fun createOrOpenCalendarEvent() = viewModelScope.launch {
        if (permissionsGrantedHelper.hasPermission(contextProvider.getContext(), Manifest.permission.READ_CALENDAR)) {
            val content = getUserContent()

            if (content != null && content.interval > 0) {
                val eventExists = calendarEventExists(content)
                if (eventExists != null) {
                    eventChannel.send(PageEvent.OpenCalendarEvent(content.interval, eventExists))
                    return@launch
                }
            }

            val calendarInfo = delegate.getPrimaryAction(entity) ?: return@launch
            val lastEventId: Long = calendarContentResolver.getMaxEventId()

            AppUtils.getPreferences().edit()
                .putLong("lastCalendarEventId", lastEventId)
                .apply()

            eventChannel.send(PageEvent.CreateCalendarEvent(calendarInfo))

            trackCalendarAdd()
        } else {
            eventChannel.send(PageEvent.ShowPermissionsDialog(listOf(PermissionCoordinatorItem(PermissionType.CALENDAR, true))))
        }
    }

    /**
     * Same flow as the calendar option: a stored lookup key that can be checked opens that
     * contact. A null check result from a missing permission falls through to creating a contact
     * from the delegate's secondary action. Without read-contacts permission, a permissions dialog
     * request is sent instead.
     */
    private fun createOrOpenContact() = viewModelScope.launch {
        if (permissionsGrantedHelper.hasPermission(contextProvider.getContext(), Manifest.permission.READ_CONTACTS)) {
            val content = getUserContent()

            if (content != null && content.description.isNotNullOrBlank()) {
                val contactExists = contactExists(content)
                if (contactExists != null) {
                    eventChannel.send(PageEvent.OpenContact(content.description, contactExists))
                    return@launch
                }
            }

            val contactInfo = delegate.getSecondaryAction(entity) ?: return@launch

            eventChannel.send(PageEvent.CreateContact(contactInfo))

            trackContactAdd()
        } else {
            eventChannel.send(PageEvent.ShowPermissionsDialog(listOf(PermissionCoordinatorItem(PermissionType.CONTACT, true))))
        }
    }

    /**
     * The record's title is passed as the only exhibitor id. The callback checks hasItems when the
     * planning page closes, not when it opens, so newly planned days are seen.
     */
    private fun handlePlanningOptionClicked() {
        val content = getUserContent() ?: return

        // The date selection page plans the visit; its callback runs when it closes.
        pageManager.uiState
            .withExhibitorIds(setOf(content.title))
            .withCallback {
                // Once the planning page closes, jump to the scheduled days if there are any
                if (content.hasItems()) {
                    // Flattened the same way as for the note block, so the index matches the
                    // scroll position that scrollTo expects.
                    val contentIndex = newBlockSections.values.flatten().indexOfFirst { it is ScheduleListSection }

                    if (contentIndex >= 0) {
                        scrollTo(contentIndex)
                    }
                }
            }
            .build()
            .show()
    }

    /**
     * Builds options from the delegate's tags for the loaded entity; called from init only after a
     * successful load, since entity throws otherwise.
     */
    private fun refreshOptions() {
        val currentState = state.value
        val options = delegate.getTags(entity).toOptions()

        state.update { currentState.copy(options = options) }
    }

    /**
     * User content is read once and shared by all option builders. Each action type fills its own
     * slot; a type missing from the set leaves its slot null, and if the set held two of one type
     * the later one would win.
     */
    private fun Set<PageAction>.toOptions(): DetailPageOptions {
        val userContent = getUserContent()
        var share: OptionItem.Share? = null
        var favorite: OptionItem.Favorite? = null
        var calendar: OptionItem.Calendar? = null
        var contact: OptionItem.Contact? = null
        var planning: OptionItem.Planning? = null
        var notes: OptionItem.Notes? = null
        var visited: OptionItem.Visited? = null
        for (option in this) {
            when (option) {
                is PageAction.ShareAction -> share = createShareOption(option)
                is PageAction.FavoriteAction -> favorite = createFavoriteOption(option, userContent)
                is PageAction.CalendarAction -> calendar = createCalendarOption(option, userContent)
                is PageAction.ContactAction -> contact = createContactOption(option, userContent)
                is PageAction.PlanningAction -> planning = createPlanningOption(option, userContent)
                is PageAction.NotesAction -> notes = createNotesOption(option, userContent)
                is PageAction.VisitedAction -> visited = createVisitedOption(option, userContent)
                // Placeholders take no option slot.
                else -> Unit
            }
        }
        return DetailPageOptions(share, favorite, calendar, contact, planning, notes, visited)
    }

    /**
     * One-to-one mapping of placements to item styles.
     */
    private fun PageAction.ActionPlacement.toOptionDisplayMode(): OptionItem.ItemStyle = when (this) {
        PageAction.ActionPlacement.ACTION -> OptionItem.ItemStyle.ACTION
        PageAction.ActionPlacement.MENU -> OptionItem.ItemStyle.MENU
        PageAction.ActionPlacement.ACTION_AND_MENU -> OptionItem.ItemStyle.ACTION_AND_MENU
    }

    /**
     * Exists only when settings.chipStyle is set; a null placement gives style NONE.
     */
    private fun createShareOption(option: PageAction.ShareAction?): OptionItem.Share? {
        if (settings.chipStyle) {
            val displayMode = option?.placement?.toOptionDisplayMode() ?: OptionItem.ItemStyle.NONE
            return OptionItem.Share(displayMode)
        }
        return null
    }

    /**
     * Like the other builders below, returns null when its settings flag disables it or no user
     * content was found; the selected flag comes from the stored record.
     */
    private fun createFavoriteOption(option: PageAction.FavoriteAction?, userContent: ScheduleEntry?): OptionItem.Favorite? {
        if (!settings.isShowAgenda && userContent != null) {
            val displayMode = option?.placement?.toOptionDisplayMode() ?: OptionItem.ItemStyle.NONE
            return OptionItem.Favorite(displayMode, userContent.isPending)
        }
        return null
    }

    /**
     * Checking the event may also clear a stale id and update the calendar option in state; an
     * unknown result (null) shows as not selected.
     */
    private fun createCalendarOption(option: PageAction.CalendarAction?, userContent: ScheduleEntry?): OptionItem.Calendar? {
        if (!settings.isShowProducts && userContent != null) {
            val eventExists = calendarEventExists(userContent)
            val displayMode = option?.placement?.toOptionDisplayMode() ?: OptionItem.ItemStyle.NONE
            return OptionItem.Calendar(displayMode, eventExists == true)
        }
        return null
    }

    /**
     * Style is always NONE here, whatever placement the action carries.
     */
    private fun createContactOption(option: PageAction.ContactAction?, userContent: ScheduleEntry?): OptionItem.Contact? {
        if (!settings.isShowExhibitors && userContent != null) {
            val contactExists = contactExists(userContent)
            val displayMode = OptionItem.ItemStyle.NONE
            return OptionItem.Contact(displayMode, contactExists == true)
        }
        return null
    }

    /**
     * Shown for any planning mode other than NONE; selected when the record has planned items.
     */
    private fun createPlanningOption(option: PageAction.PlanningAction?, userContent: ScheduleEntry?): OptionItem.Planning? {
        if (settings.planningMode != AppSettings.PlanningMode.NONE && userContent != null) {
            val displayMode = OptionItem.ItemStyle.NONE
            return OptionItem.Planning(displayMode, userContent.hasItems())
        }
        return null
    }

    private fun createNotesOption(option: PageAction.NotesAction?, userContent: ScheduleEntry?): OptionItem.Notes? {
        if (settings.isShowNotes && userContent != null) {
            val displayMode = option?.placement?.toOptionDisplayMode() ?: OptionItem.ItemStyle.NONE
            return OptionItem.Notes(displayMode, userContent.note.isNotNullOrBlank())
        }
        return null
    }

    private fun createVisitedOption(option: PageAction.VisitedAction?, userContent: ScheduleEntry?): OptionItem.Visited? {
        if (settings.isShowCheckmarks && userContent != null) {
            val displayMode = option?.placement?.toOptionDisplayMode() ?: OptionItem.ItemStyle.NONE
            return OptionItem.Visited(displayMode, userContent.isEnabled)
        }
        return null
    }

    // null when the calendar permission is missing; clears a stale event id
    private fun calendarEventExists(userContent: ScheduleEntry): Boolean? {
        // An id of 0 means no event is linked, so false is returned without any permission check
        // or query.
        if (userContent.interval == 0L) {
            return false
        }
        val context = contextProvider.getContext()
        if (!permissionHelper.isPermissionGranted(context, PermissionType.CALENDAR)) {
            return null
        }
        val calendarEvent = calendarContentResolver.findEventTitle(userContent.interval)
        if (calendarEvent == null) {
            realm?.executeTransaction {
                userContent.interval = 0
            }
            updateCalendarOption(false)
        }
        return calendarEvent != null
    }

    /**
     * Missing user content counts as no contact (false), not unknown.
     */
    private fun checkContactExists(): Boolean? {
        val content = getUserContent() ?: return false
        return contactExists(content)
    }

    // null when the contacts permission is missing; clears a stale lookup key
    private fun contactExists(userContent: ScheduleEntry): Boolean? {
        // A blank lookup key returns false with no permission check. With a key but no contacts
        // permission the result is unknown (null). Otherwise the contact is queried by lookup URI:
        // any row means true, and an empty result clears the stored key and unselects the option.
        val lookupKey = userContent.description
        val context = contextProvider.getContext()
        val hasPermission = permissionHelper.isPermissionGranted(context, PermissionType.CONTACT)
        if (!lookupKey.isNullOrBlank()) {
            if (!hasPermission) {
                return null
            }
            val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Uri.encode(lookupKey))
            // use closes the cursor on every path, including the early return true.
            context.contentResolver.query(uri, arrayOf("_id"), null, null, null).use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    return true
                }
            }
            realm?.executeTransaction {
                userContent.description = ""
            }
            updateContactOption(false)
            return false
        }
        return false
    }

    fun trackPageExit() {
        // tracker needs a loaded entity, so nothing is tracked after a failed load.
        if (entityResult.isFailure()) return

        // Sends a screen view with the cached tracking data; it runs for RequestTrackPageView.
        AnalyticsTracker.getInstance().trackScreenView(tracker)
    }

    /**
     * The flag is the favourite state before the toggle, so true tracks a removal and false an
     * addition; the action name replaces analyticsPageType on a copy of the tracking data.
     */
    private fun trackFavoriteChange(isRemoveFavorite: Boolean) {
        val action = if (isRemoveFavorite) {
            AnalyticsTracker.UserAction.FAVORITE_REMOVE
        } else {
            AnalyticsTracker.UserAction.FAVORITE_ADD
        }
        AnalyticsTracker.getInstance().trackAction(tracker.copy(analyticsPageType = action.toString()))
    }

    private fun trackVisitedChange(isRemoveVisited: Boolean) {
        val action = if (isRemoveVisited) {
            AnalyticsTracker.UserAction.VISITED_REMOVE
        } else {
            AnalyticsTracker.UserAction.VISITED_ADD
        }
        AnalyticsTracker.getInstance().trackAction(tracker.copy(analyticsPageType = action.toString()))
    }

    /**
     * Recorded when a create-contact event is sent, whether or not the user then saves the
     * contact.
     */
    private fun trackContactAdd() {
        AnalyticsTracker.getInstance()
            .trackAction(tracker.copy(analyticsPageType = AnalyticsTracker.UserAction.CONTACT_ADD.toString()))
    }

    private fun trackCalendarAdd() {
        AnalyticsTracker.getInstance()
            .trackAction(tracker.copy(analyticsPageType = AnalyticsTracker.UserAction.CALENDAR_DATE_ADD.toString()))
    }

    /**
     * Reads entity, so it throws if called before a successful load.
     */
    override suspend fun createSectionsForPlainBlock(sectionBlock: SectionBlock.ValueSectionBlock): List<BaseItem>? {
        return sectionBlock.createSections(SectionBlock.ValueSectionBlock.Data(entity))
    }

    /**
     * A failed load gives no sections for generic blocks instead of throwing; building runs in the
     * delegate's scope.
     */
    override suspend fun createSectionsForGenericBlock(sectionBlock: SectionBlock.GenericSectionBlock<*>): List<BaseItem>? {
        if (entityResult is Result.Failure) return emptyList()

        return with(delegate) { buildSections(sectionBlock) }
    }
}
