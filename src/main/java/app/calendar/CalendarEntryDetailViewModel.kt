/*
 * Holds the detail-screen state for one calendar entry participation and turns it into list
 * sections. The screen sends CalendarEntryUpdate events to onEvent. Each event either replaces the
 * entry locally, or starts a delete or participation flow whose emissions are folded into the
 * state LiveData and broadcast over EventBus. The SectionsViewModel base asks the two
 * createSections overrides to build items from the participation the state currently holds, and
 * onStateRendered rebuilds them after each render. Instances are created through provideFactory,
 * whose AssistedFactory is given the starting participation.
 */
package app.calendar

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.backend.UserProfileRepository
import app.garrorel.BaseItem
import app.event3.CalendarEntryDeletedEvent
import app.event3.CalendarEntryParticipationStatusChangedEvent
import app.event3.CalendarEntryUpdatedEvent
import app.meeting.calendar2.CalendarEntryParticipationUpdater
import app.meeting.calendar2.DeleteCalendarEntry2
import app.res.AppSettings
import app.runtime.ActivityTracker
import app.strings.AppPlurals
import app.strings.AppStrings
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import io.realm.Realm
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.EventBus
import sectionblocks.ActionSection
import sectionblocks.CalendarEntryBlock
import sectionblocks.CalendarParticipantsSection
import sectionblocks.SectionBlock
import fendenex.SectionsViewModel
import venue.Stand

/**
 * The header style's block contents from settings go to the base class. The other dependencies
 * serve the delete path, the participation path, the profile lookup for the organizer check and
 * the stand lookup.
 */
class CalendarEntryDetailViewModel(
    participation: MyCalendarEntryParticipation,
    private val settings: AppSettings,
    private val updateCalendarEntryParticipationInteractor: CalendarEntryParticipationUpdater,
    private val deleteCalendarEntryInteractor: DeleteCalendarEntry2,
    private val userProfileHelper: UserProfileRepository,
    private val contextProvider: ActivityTracker,
) : SectionsViewModel(settings.headerStyle.getBlockContents()) {

    /**
     * This is the single source of truth for the screen. The flows below are collected in
     * viewModelScope, which runs on the main dispatcher, so assigning value inside onEach keeps
     * LiveData's main-thread rule.
     */
    private val state =
        MutableLiveData(CalendarEntryDetailState(calendarEntryParticipation = participation))
    /**
     * This is a read-only view of state, so only this class can replace it.
     */
    val state2: LiveData<CalendarEntryDetailState> get() = state

    /**
     * Each branch only starts work or swaps data; results reach the UI later through state and the
     * rebuilt sections.
     */
    fun onEvent(event: CalendarEntryUpdate) = when (event) {
        is CalendarEntryUpdate.UpdateCalendarEntry -> updateCalendarEntry(event.calendarEntry)
        is CalendarEntryUpdate.NoChange -> deleteCalendarEntry()
        is CalendarEntryUpdate.UpdateParticipationStatus -> updateParticipation(
            event.status,
            event.message
        )
    }

    /**
     * The current participation is wrapped in Data, or null is passed when the state holds none,
     * for example after a finished delete cleared it.
     */
    override suspend fun createSectionsForPlainBlock(sectionBlock: SectionBlock.ValueSectionBlock): List<BaseItem>? =
        sectionBlock.createSections(
            state.value?.calendarEntryParticipation?.let { SectionBlock.ValueSectionBlock.Data(it) }
        )

    override suspend fun createSectionsForGenericBlock(
        sectionBlock: SectionBlock.GenericSectionBlock<*>,
    ): List<BaseItem>? {
        // This is null when no profile is available, so the organizer comparison below then treats
        // the user as not the organizer unless the organizer id is also null.
        val myId = userProfileHelper.getProfile()?.id
        // Without a participation, every block yields an empty list. Only block types not handled
        // below fall through to null.
        val calendarEntryParticipation = state.value?.calendarEntryParticipation ?: return emptyList()
        val calendarEntry = calendarEntryParticipation.calendarEntry
        return when (sectionBlock) {
            is CalendarEntryBlock -> sectionBlock.createSectionsFor(CalendarEntryBlock.CalendarEntryData(
                startTime = calendarEntry.start,
                endTime = calendarEntry.end,
                status = calendarEntryParticipation.status.takeIf {
                    // The status is shown only to non-organizers. If myId equals organizer.id,
                    // takeIf gives null and the block receives no status.
                    calendarEntry.organizer.id != myId
                },
                title = calendarEntry.title,
                note = calendarEntry.description
            ))
            is ActionSection -> {
                val location = calendarEntry.location
                // A missing location counts as ActionType.NONE with a null parameter.
                val actionType = location?.actionType ?: ActionType.NONE
                val actionParam = location?.actionParam
                var title = when (actionType) {
                    // For stand links, the stand is looked up by realmId in the current activity's
                    // Realm and its description is used as the title.
                    ActionType.STAND_LINK -> getRealmInstance()
                        ?.where(Stand::class.java)
                        ?.equalTo("realmId", actionParam)
                        ?.findFirst()
                        ?.description
                    else -> null
                }
                // The location name is the fallback when the type is not a stand link, there is no
                // activity, no stand matches or its description is null.
                if (title == null) {
                    title = location?.name
                }
                sectionBlock.createSectionsFor(ActionSection.ActionData(
                    locationName = title,
                    actionType = actionType,
                    actionParam = actionParam,
                    isVirtual = calendarEntry.virtual
                ))
            }
            is CalendarParticipantsSection -> when (sectionBlock.type) {
                // The organizer is shown as the only user, with a null participation status.
                CalendarParticipantsSection.ParticipantRole.ORGANIZER -> sectionBlock.createSectionsFor(
                    CalendarParticipantsSection.ParticipantsSectionData(
                        sectionTitle = AppUtils.resString(AppStrings.ORGANIZER),
                        users = listOf(CalendarParticipantsSection.CalendarEntryParticipant(calendarEntry.organizer, null)),
                        viewMode = CalendarParticipantsSection.ViewMode.DETAIL_PAGE,
                        clickable = true
                    )
                )

                // The plural title is chosen by invitee count. Users are ordered by status first
                // and then by name, so two invitees with equal status appear alphabetically.
                CalendarParticipantsSection.ParticipantRole.INVITEES -> sectionBlock.createSectionsFor(
                    CalendarParticipantsSection.ParticipantsSectionData(
                        sectionTitle = AppUtils.resQuantityString(
                            AppPlurals.INVITEES,
                            calendarEntry.getInvitees().size
                        ),
                        users = calendarEntry.getInvitees()
                            .map { CalendarParticipantsSection.CalendarEntryParticipant(it.user, it.status) }
                            .sortedWith(compareBy({ it.participationStatus }, { it.user.name })),
                        viewMode = CalendarParticipantsSection.ViewMode.DETAIL_PAGE,
                        clickable = true
                    )
                )
            }
            else -> null
        }
    }

    /**
     * The sections read the state's participation, so once the screen has rendered a new state
     * they are built again from it.
     */
    fun onStateRendered() = recreateAllBlocks()

    /**
     * This does nothing when there is no participation. Otherwise it collects the delete flow,
     * mapping each emission onto state.
     */
    private fun deleteCalendarEntry() {
        state.value?.calendarEntryParticipation?.let { calendarEntryParticipation ->
            deleteCalendarEntryInteractor.execute(calendarEntryParticipation.calendarEntry.id)
                .onEach { result ->
                    state.value?.run {
                        // Any message from the result is handed to the base dialog handling before
                        // the state changes.
                        appendDataStateDialog(result.message)
                        state.value = copy(
                            isLoading = result.isLoading,
                            calendarEntryParticipation = when {
                                // The participation is kept while loading or when a message came
                                // back. A final emission with no message clears it, so the
                                // sections then build from null.
                                result.message != null || result.isLoading -> this.calendarEntryParticipation
                                else -> null
                            }
                        )
                        // The id is taken from the participation captured when the delete started,
                        // not from the updated state.
                        if (!result.isLoading) EventBus.getDefault().post(
                            CalendarEntryDeletedEvent(calendarEntryParticipation.id)
                        )
                    }
                }
                .catch { e ->
                    Log.e(
                        "CalendarEntryDetailViewModel",
                        "DeleteCalendarEntry error",
                        e
                    )
                    // An exception ends loading and clears queued messages but leaves the
                    // participation in place.
                    state.value?.run {
                        clearMessages()
                        state.value = copy(isLoading = false)
                    }
                }
                .launchIn(viewModelScope)
        }
    }

    /**
     * This is null when no activity is tracked; the ActionSection then falls back to the location
     * name.
     */
    private fun getRealmInstance(): Realm? {
        return contextProvider.currentActivity?.realm
    }

    /**
     * The entry is swapped locally and announced; no interactor is called here. It is skipped when
     * the state holds no participation.
     */
    private fun updateCalendarEntry(calendarEntry: CalendarEntry) {
        state.value?.run {
            calendarEntryParticipation?.let {
                state.value = copy(calendarEntryParticipation = it.copy(calendarEntry = calendarEntry))
                EventBus.getDefault().post(CalendarEntryUpdatedEvent(calendarEntry))
            }
        }
    }

    private fun updateParticipation(status: CalendarEntryParticipationStatus, message: String?) {
        state.value?.run {
            // The participation present at call time is passed to the interactor and its id is
            // reused for the status event.
            state.value?.calendarEntryParticipation?.let { calendarEntryParticipation ->
                updateCalendarEntryParticipationInteractor.updateParticipation(
                    calendarEntryParticipation,
                    status,
                    message
                )
                    .onEach { result ->
                        state.value?.run {
                            appendDataStateDialog(result.message)
                            // result.data may be null, for example while loading; it is only taken
                            // over once loading has ended.
                            val updatedEntryParticipation = result.data
                            state.value = copy(
                                isLoading = result.isLoading,
                                calendarEntryParticipation = when {
                                    // While loading, or when no data came back, the current
                                    // participation stays. Otherwise it is replaced by result.data.
                                    result.isLoading || updatedEntryParticipation == null -> state.value?.calendarEntryParticipation
                                    else -> updatedEntryParticipation
                                }
                            )
                            // Compares the status before this update with the updated one
                            if (!result.isLoading && this.calendarEntryParticipation != null && updatedEntryParticipation != null) {
                                // Inside run, this is the state read at the start of this
                                // emission, before the copy above. The event therefore pairs the
                                // previous status with the status from result.data.
                                EventBus.getDefault().post(
                                    CalendarEntryParticipationStatusChangedEvent(
                                        calendarEntryParticipation.id,
                                        this.calendarEntryParticipation.status,
                                        updatedEntryParticipation.status
                                    )
                                )
                            }
                        }
                    }
                    .catch { e ->
                        Log.e(
                            "CalendarEntryDetailViewModel",
                            "UpdateCalendarEntry error",
                            e
                        )
                        // This is the same recovery as the delete path: stop loading and clear
                        // messages, keeping the current participation.
                        state.value?.run {
                            clearMessages()
                            state.value = copy(isLoading = false)
                        }
                    }
                    .launchIn(viewModelScope)
            }
        }
    }

    companion object {

        /**
         * Binds one participation into a factory so the ViewModelProvider can build this ViewModel
         * with runtime data.
         */
        fun provideFactory(
            assistedFactory: AssistedFactory,
            calendarEntryParticipation: MyCalendarEntryParticipation,
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // modelClass is not consulted; the created instance is cast to whatever T the
                // caller requested.
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    assistedFactory.createViewModel(calendarEntryParticipation) as T
            }
    }

    /**
     * Only the participation is passed here, so any implementation must supply the remaining
     * constructor dependencies itself.
     */
    interface AssistedFactory {
        fun createViewModel(calendarEntryParticipation: MyCalendarEntryParticipation): CalendarEntryDetailViewModel
    }
}
