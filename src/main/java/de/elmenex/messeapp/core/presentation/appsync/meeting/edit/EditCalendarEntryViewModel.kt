/*
 * Holds the editable state of one calendar entry for the edit screen and turns each EditEvent
 * passed to onEvent into a new copy of EditCalendarEntryState published through LiveData. Changes
 * to the time range or the participants start per-participant busy-time lookups. A lookup's result
 * is written back only if the entry still has the start and end it was looked up for. One-off
 * effects, such as page navigation and section refreshes, go out through a buffered channel that
 * is read as a Flow. Saving checks the title, then chooses update or create depending on whether
 * the passed entry had an id, and collects the resulting flow to show loading, show errors or
 * close with the saved entry.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.edit

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.backend.UserProfileRepository
import app.calendar.edit.CalendarEditEffect
import app.calendar.edit.EditCalendarEntryState
import app.calendar.edit.EditEvent
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import de.elmenex.messeapp.core.domain.appsync.meeting.model.LocalUserBusyTime
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryAvailabilityStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.EditableCalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.EditableCalendarEntryParticipation
import app.extensions.addMinutes
import app.extensions.ifTrue
import app.extensions.isSameDay
import app.form.items.DateTimeItemProvider
import app.form.items.LocationItemProvider
import java.util.Calendar
import java.util.Date
import kotlin.reflect.KClass
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.messaging.DataState
import app.messaging.UiComponent
import app.res.StringIds
import app.runtime.ActivityTracker
import app.schedule.ScheduleFilterReader
import app.schedule.ScheduleFilterWriter
import sectionblocks.CalendarParticipantsSection
import sectionblocks.SectionBlock
import app.schedule2.MeetingStatus
import strings.AppStrings
import app.meeting.calendar2.CreateCalendarEntry2
import app.meeting.calendar2.GetUserBusyTimes
import app.meeting.calendar2.UpdateCalendarEntry2
import app.viewmodel2.BaseViewModel

/**
 * The per-screen params arrive through the assisted Factory below, and the other collaborators are
 * injected. userProfileHelper is used only to build a blank entry when params holds none.
 */
class EditCalendarEntryViewModel @AssistedInject constructor(
    userProfileHelper: UserProfileRepository,
    private val createCalendarEntry: CreateCalendarEntry2,
    private val updateCalendarEntry: UpdateCalendarEntry2,
    private val getUserBusyTimes: GetUserBusyTimes,
    private val contextProvider: ActivityTracker,
    private val setSelectedScheduleFilters: ScheduleFilterWriter,
    private val getSelectedScheduleFilters: ScheduleFilterReader,
    @Assisted private val params: EditCalendarEntryActivity.Params,
) : BaseViewModel<EditEvent>() {
    /**
     * The generated implementation supplies every injected constructor argument, so callers pass
     * only the params for this screen.
     */
    @AssistedFactory
    interface Factory {
        fun create(params: EditCalendarEntryActivity.Params): EditCalendarEntryViewModel
    }

    companion object {
        /**
         * Adapts the assisted factory to ViewModelProvider. Whatever modelClass is asked for, it
         * returns this view model cast to T, so it may only be used to obtain
         * EditCalendarEntryViewModel.
         */
        fun provideFactory(
            assistedFactory: Factory,
            params: EditCalendarEntryActivity.Params,
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return assistedFactory.create(params) as T
                }
            }
        }
    }

    /**
     * Set when the participant list page is opened. The next back press then closes without the
     * discard check and resets the flag to false.
     */
    private var saveInProgress: Boolean = false

    /**
     * True while a create or update flow is running, so a further save press is ignored.
     */
    private var isSaving: Boolean = false

    /**
     * Baseline for change detection and for reusing existing participations. When params holds no
     * entry, a new instance is built from the required user profile.
     */
    private val originalEntry = params.calendarEntry ?: EditableCalendarEntry.newInstance(userProfileHelper.getRequiredProfile())
    /**
     * An entry passed in without an id counts as new. Saving then creates it instead of updating
     * it, and back asks with the create-discard dialog.
     */
    private val isExistingEntry = params.calendarEntry?.id != null
    private val mutableUiState = MutableLiveData(EditCalendarEntryState(calendarEntry = originalEntry))

    /**
     * Buffered, so a send from a handler does not suspend until the buffer is full. receiveAsFlow
     * hands each effect to only one collector.
     */
    private val effectChannel = Channel<CalendarEditEffect>(Channel.BUFFERED)
    val effects: Flow<CalendarEditEffect> = effectChannel.receiveAsFlow()

    /**
     * Runs after mutableUiState is initialised, because the lookups read uiState. An existing
     * entry starts a lookup for each participant it already has.
     */
    init {
        updateAllAvailability()
    }

    val uiState: LiveData<EditCalendarEntryState>
        get() = mutableUiState

    /**
     * Does nothing when there is no state. Setting saveInProgress makes the following BackPressed
     * close directly instead of prompting to discard.
     */
    private fun handleShowAllInviteesPressed(event: EditEvent.ShowAllInviteesPressed) = viewModelScope.launch {
        val state = uiState.value ?: return@launch
        val calendarEntry = state.calendarEntry ?: return@launch
        saveInProgress = true
        effectChannel.send(
            CalendarEditEffect.NavigatePage(
                CalendarEditEffect.Destination.OpenParticipantList(calendarEntry)
            )
        )
    }

    /**
     * Compares participants as sets of users, so order and repeated users are ignored, and
     * availability or other participation fields never count.
     */
    private fun haveSameParticipants(
        calendarEntry: EditableCalendarEntry,
        comparedTo: EditableCalendarEntry
    ): Boolean {
        val first = calendarEntry.participations.map { participant -> participant.user }.toSet()
        val second = comparedTo.participations.map { participant -> participant.user }.toSet()
        return first == second
    }

    /**
     * Identity short-circuits. Otherwise only user-editable fields are compared, so availability
     * results from lookups alone never make the entry look edited.
     */
    private fun isContentEqual(
        calendarEntry: EditableCalendarEntry,
        comparedTo: EditableCalendarEntry
    ) =
        calendarEntry === comparedTo || (
                calendarEntry.title == comparedTo.title &&
                        calendarEntry.description == comparedTo.description &&
                        calendarEntry.virtual == comparedTo.virtual &&
                        calendarEntry.location == comparedTo.location &&
                        calendarEntry.start == comparedTo.start &&
                        calendarEntry.end == comparedTo.end &&
                        haveSameParticipants(calendarEntry, comparedTo)
                )

    /**
     * Drops every participation whose user equals the removed one, so repeated entries for that
     * user go too. The remaining participants keep their status, so no lookup is started.
     */
    private fun handleRemoveParticipant(event: EditEvent.RemoveParticipation) {
        val state = mutableUiState.value ?: return

        val participations = state.calendarEntry.participations.filter {
            it.user != event.participation.user
        }

        mutableUiState.value = state.copy(
            calendarEntry = state.calendarEntry.copy(
                participations = participations
            )
        )
        updateSections(CalendarParticipantsSection::class)
    }

    /**
     * Lookups start before the new list is published. Each result is matched by user id against
     * whatever participations the state holds when it arrives.
     */
    private fun handleInviteesSelected(event: EditEvent.SetParticipations) {
        val state = uiState.value ?: return

        event.users.forEach { user ->
            updateUserAvailability(user.id, state.calendarEntry.start, state.calendarEntry.end)
        }

        // The selection replaces the whole list, so users missing from event.users are dropped.
        // Users who were on the entry when it was opened keep that original participation. New
        // users start as LOADING until their lookup returns.
        val participations = event.users.map { user ->
            originalEntry.participations.find { it.user.id == user.id }
                ?: EditableCalendarEntryParticipation(
                    null,
                    null,
                    CalendarEntryAvailabilityStatus.LOADING,
                    user = user
                )
        }

        mutableUiState.value = state.copy(
            calendarEntry = state.calendarEntry.copy(
                participations = participations
            )
        )
        updateSections(CalendarParticipantsSection::class)
    }

    /**
     * Starts one lookup per current participant for the current start and end. Every time-changing
     * handler calls this, and results for an older range are discarded by the range check in
     * updateUserAvailability.
     */
    private fun updateAllAvailability() {
        uiState.value?.let { state ->
            state.calendarEntry.participations.forEach {
                updateUserAvailability(
                    it.user.id,
                    state.calendarEntry.start,
                    state.calendarEntry.end
                )
            }
        }
    }

    /**
     * Moves both start and end to the picked day while keeping their times of day. Picking the
     * same day as the start does nothing. Example: start 10:00 and end 11:30 on the 3rd, with the
     * date set to the 5th, gives 10:00 and 11:30 on the 5th.
     */
    private fun handleStartDateChanged(event: EditEvent.UpdateDate) {
        val state = mutableUiState.value ?: return
        if (!event.date.isSameDay(state.calendarEntry.start)) {

            // The picked date is read only for its year, month and day.
            val cal = Calendar.getInstance()
            cal.time = event.date

            val startCal = Calendar.getInstance()
            startCal.time = state.calendarEntry.start
            startCal.set(Calendar.YEAR, cal.get(Calendar.YEAR))
            startCal.set(Calendar.MONTH, cal.get(Calendar.MONTH))
            startCal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH))

            val endCal = Calendar.getInstance()
            endCal.time = state.calendarEntry.end
            endCal.set(Calendar.YEAR, cal.get(Calendar.YEAR))
            endCal.set(Calendar.MONTH, cal.get(Calendar.MONTH))
            endCal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH))

            val newStart = startCal.time
            val newEnd = endCal.time

            mutableUiState.value = state.copy(
                calendarEntry = state.calendarEntry.copy(
                    start = newStart,
                    end = newEnd
                )
            )
            updateSections(DateTimeItemProvider::class)

            updateAllAvailability()
        }
    }

    /**
     * Takes start and end from the event's values. Unlike the single-time handlers, it does not
     * adjust them to keep start before end. It then refreshes the date-time section and
     * availability.
     */
    private fun handleDateRangeChanged(event: EditEvent.UpdateDateAndTime) {
        val state = mutableUiState.value ?: return

        val startCal = Calendar.getInstance().also { it.time = event.startTime }
        val endCal = Calendar.getInstance().also { it.time = event.endTime }

        val newStart =
            Calendar.getInstance().also { it.time = event.startTime }.apply {
                set(Calendar.YEAR, startCal.get(Calendar.YEAR))
                set(Calendar.MONTH, startCal.get(Calendar.MONTH))
                set(Calendar.DAY_OF_MONTH, startCal.get(Calendar.DAY_OF_MONTH))
            }.time

        val newEnd =
            Calendar.getInstance().also { it.time = event.endTime }.apply {
                set(Calendar.YEAR, endCal.get(Calendar.YEAR))
                set(Calendar.MONTH, endCal.get(Calendar.MONTH))
                set(Calendar.DAY_OF_MONTH, endCal.get(Calendar.DAY_OF_MONTH))
            }.time

        mutableUiState.value = state.copy(
            calendarEntry = state.calendarEntry.copy(
                start = newStart,
                end = newEnd
            )
        )
        updateSections(DateTimeItemProvider::class)
        updateAllAvailability()
    }

    /**
     * Keeps the end's date and replaces only its hour and minute. If the new end is not after the
     * start, the start moves to 30 minutes before the end. Example: start 14:00 with the end
     * changed to 13:00 gives start 12:30 and end 13:00.
     */
    private fun handleEndTimeChanged(event: EditEvent.UpdateEndTime) {
        val state = mutableUiState.value ?: return
        if (event.time != state.calendarEntry.end) {
            val cal = Calendar.getInstance().also { it.time = event.time }
            val newEnd = Calendar.getInstance().also { it.time = state.calendarEntry.end }.apply {
                set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY))
                set(Calendar.MINUTE, cal.get(Calendar.MINUTE))
            }.time
            val newStart = if (newEnd > state.calendarEntry.start) {
                state.calendarEntry.start
            } else {
                newEnd.addMinutes(-30)
            }
            mutableUiState.value = state.copy(
                calendarEntry = state.calendarEntry.copy(
                    start = newStart,
                    end = newEnd
                )
            )
            updateSections(DateTimeItemProvider::class)
            updateAllAvailability()
        }
    }

    /**
     * Only a real change updates the state and refreshes the location section.
     */
    private fun handleLocationChanged(event: EditEvent.UpdateLocation) {
        val state = mutableUiState.value ?: return
        if (event.location != state.calendarEntry.location) {
            mutableUiState.value = state.copy(
                calendarEntry = state.calendarEntry.copy(
                    location = event.location
                )
            )
            updateSections(LocationItemProvider::class)
        }
    }

    /**
     * A description change updates the state but sends no section refresh.
     */
    private fun handleDescriptionChanged(event: EditEvent.UpdateNotes) {
        val state = mutableUiState.value ?: return
        if (event.notes != state.calendarEntry.description) {
            mutableUiState.value = state.copy(
                calendarEntry = state.calendarEntry.copy(
                    description = event.notes
                )
            )
        }
    }

    /**
     * Reads the entry inside the coroutine and sends it together with the section classes to
     * rebuild. Nothing is sent when there is no state.
     */
    private fun <T : SectionBlock> updateSections(vararg blockClasses: KClass<out T>) = viewModelScope.launch {
        val calendarEntry = mutableUiState.value?.calendarEntry ?: return@launch
        effectChannel.send(CalendarEditEffect.UpdateSections(calendarEntry, blockClasses.toList()))
    }

    /**
     * Mirrors the end-time rule. It keeps the start's date and replaces hour and minute. If the
     * new start is not before the end, the end moves to 30 minutes after it. Example: end 11:00
     * with the start changed to 11:15 gives end 11:45.
     */
    private fun handleStartTimeChanged(event: EditEvent.UpdateStartTime) {
        val state = mutableUiState.value ?: return
        if (event.time != state.calendarEntry.start) {
            val cal = Calendar.getInstance().also { it.time = event.time }
            val newStart = Calendar.getInstance().also { it.time = state.calendarEntry.start }.apply {
                set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY))
                set(Calendar.MINUTE, cal.get(Calendar.MINUTE))
            }.time
            val newEnd = if (newStart < state.calendarEntry.end) state.calendarEntry.end else newStart.addMinutes(30)

            mutableUiState.value = state.copy(
                calendarEntry = state.calendarEntry.copy(
                    start = newStart,
                    end = newEnd
                )
            )
            updateSections(DateTimeItemProvider::class)
            updateAllAvailability()
        }
    }

    /**
     * A title change updates the state without a section refresh. A blank title is caught only
     * when saving.
     */
    private fun handleTitleChanged(event: EditEvent.UpdateTitle) {
        val state = mutableUiState.value ?: return
        if (event.title != state.calendarEntry.title) {
            mutableUiState.value = state.copy(
                calendarEntry = state.calendarEntry.copy(
                    title = event.title
                )
            )
        }
    }

    private fun updateUserAvailability(
        userId: String,
        start: Date,
        end: Date
    ) {
        // Each call is an independent coroutine. A result is applied only if the entry still has
        // the start and end it was looked up for. A user removed before the result arrives is
        // left unchanged.
        viewModelScope.launch {
            // Suspends here. The state is read only after the lookup returns, so edits made in the
            // meantime are kept.
            val dataState = getUserBusyTimes(userId, start, end)
            val state = uiState.value ?: return@launch
            if (state.calendarEntry.start != start || state.calendarEntry.end != end) return@launch

            // A failed lookup marks the user UNKNOWN rather than leaving them LOADING.
            val status = if (dataState.isError) {
                CalendarEntryAvailabilityStatus.UNKNOWN
            } else {
                toAvailabilityStatus(dataState.data)
            }

            // Every participation carrying this user id receives the status.
            val participations = state.calendarEntry.participations.map {
                if (it.user.id == userId) it.copy(availability = status) else it
            }

            mutableUiState.value = state.copy(
                calendarEntry = state.calendarEntry.copy(
                    participations = participations
                )
            )
            updateSections(CalendarParticipantsSection::class)
        }
    }

    /**
     * Only a real change updates the state, and no section refresh is sent.
     */
    private fun handleVirtualChanged(event: EditEvent.UpdateVirtual) {
        val state = mutableUiState.value ?: return
        if (event.virtual != state.calendarEntry.virtual) {
            mutableUiState.value = state.copy(
                calendarEntry = state.calendarEntry.copy(
                    virtual = event.virtual
                )
            )
        }
    }

    /**
     * Returns true when the title is null or blank. In that case a missing-input dialog is
     * appended to this state, and this same state object is published again so the view shows it.
     */
    private fun EditCalendarEntryState.showMissingInputIfBlank(): Boolean {
        return this.calendarEntry.title.isNullOrBlank().ifTrue {
            this.appendStateMessage {
                toDialog()
                    .setTitleRes(AppStrings.missingInputTitle)
                    .setMessageRes(AppStrings.missingInputMessage)
                    .setCode("MISSING_INPUT")
            }
            mutableUiState.value = this
        }
    }

    /**
     * Adds ACCEPTED to the stored meeting-status filters and saves them. An empty list, or a list
     * that already contains ACCEPTED, is not written back.
     */
    private fun addAcceptedScheduleFilter() {
        val filters = getSelectedScheduleFilters.loadFilterTypes().toMutableList()
        if (filters.isNotEmpty() && !filters.contains(MeetingStatus.ACCEPTED)) {
            filters += MeetingStatus.ACCEPTED
            setSelectedScheduleFilters.saveFilterTypes(filters)
        }
    }

    /**
     * Null data maps to UNKNOWN, an empty list to FREE, and one or more busy times to BUSY. For
     * example, two overlapping meetings give BUSY.
     */
    private fun toAvailabilityStatus(userBusyTimes: List<LocalUserBusyTime>?) : CalendarEntryAvailabilityStatus {
        return when (userBusyTimes?.size) {
            0 -> CalendarEntryAvailabilityStatus.FREE
            null -> CalendarEntryAvailabilityStatus.UNKNOWN
            else -> CalendarEntryAvailabilityStatus.BUSY
        }
    }

    /**
     * Closes directly after returning from the participant list or when nothing user-editable
     * changed. Otherwise it asks with the edit or create discard dialog. Clearing saveInProgress
     * means only one back press skips the check.
     */
    private fun handleBackPressed(event: EditEvent.BackPressed) = viewModelScope.launch {
        val state = mutableUiState.value ?: return@launch
        val destination =
            if (saveInProgress || isContentEqual(state.calendarEntry, originalEntry)) {
                CalendarEditEffect.Destination.Close
            } else {
                if (isExistingEntry) {
                    CalendarEditEffect.Destination.DialogDiscardEdit
                } else {
                    CalendarEditEffect.Destination.DialogDiscardCreate
                }
            }
        if (saveInProgress) saveInProgress = false
        effectChannel.send(CalendarEditEffect.NavigatePage(destination))
    }

    /**
     * Builds a dialog with fixed title and description strings. stateMessageAppender uses it for
     * messages carried by save results.
     */
    private fun buildStateMessageDialog(
        builder: UiComponent.UiComponentBuilder,
        stateMessage: DataState.Message
    ): UiComponent.UiComponentBuilder {
        stateMessage.text
        return builder.toDialog()
            .setTitleRes(StringIds.stateMessageTitle)
            .setMessageRes(StringIds.stateMessageDescription)
    }

    /**
     * The guards run in order, and each returns before isSaving is set. Those guards are a save
     * already running, a blank title, and an existing entry that is unchanged. The unchanged check
     * uses == on the whole entry, unlike isContentEqual in back handling.
     */
    private fun handleSavePressed(event: EditEvent.SavePressed) = viewModelScope.launch {
        val state = mutableUiState.value ?: return@launch
        if (isSaving) return@launch

        // Missing Input
        if (state.showMissingInputIfBlank()) return@launch

        // If there is no change we just close the window, without changing anything.
        if (isExistingEntry && state.calendarEntry == originalEntry) {
            effectChannel.send(CalendarEditEffect.NavigatePage(CalendarEditEffect.Destination.Close))
            return@launch
        }

        // Trigger update / create of calendar entry
        isSaving = true
        // Picks the use case from isExistingEntry. The returned flow is collected by launchIn in
        // viewModelScope, so collection continues after this coroutine ends.
        val dataState = when {
            isExistingEntry -> updateCalendarEntry.execute(state.calendarEntry)
            else -> createCalendarEntry.execute(state.calendarEntry)
        }

        dataState
            .onEach { dataState ->
                val resultCalendarEntry = dataState.data?.toEditable() ?: state.calendarEntry
                // Messages from the result are shown through stateMessageAppender as the generic
                // dialog.
                state.handleDataStateMessage(dataState.message, stateMessageAppender)
                mutableUiState.value = state.copy(
                    isLoading = dataState.isLoading,
                    calendarEntry = resultCalendarEntry
                )
                // Only an emission that is no longer loading and has no message counts as success.
                // On success the filter is updated, and a new entry with an organization shows a
                // toast. The editor then closes with the saved entry as its result.
                if (!dataState.isLoading && dataState.message == null) {
                    addAcceptedScheduleFilter()

                    if (state.calendarEntry.organizationId != null && !isExistingEntry) {
                        Toast.makeText(
                            contextProvider.context,
                            AppStrings.createdInOrganization,
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    effectChannel.send(CalendarEditEffect.NavigatePage(CalendarEditEffect.Destination.CloseWithResult(resultCalendarEntry)))
                }
            }.catch { t: Throwable ->
                Log.e("EditCalendarEntryViewModel", if (isExistingEntry) "Update" else "CreateCalendarEntry error", t)
                // Any exception ends the flow. It is logged, earlier messages are cleared and a
                // generic error dialog is appended to the snapshot state.
                state.clearMessages()
                state.appendStateMessage {
                    toDialog()
                        .setTitleRes(StringIds.stateMessageTitle)
                        .setMessageRes(StringIds.stateMessageDescription)
                }
                // Loading is switched off here. onCompletion then clears isSaving after success,
                // error or cancellation alike, so a later save press works again.
                mutableUiState.value = state.copy(isLoading = false)
            }.onCompletion { isSaving = false }.launchIn(viewModelScope)
    }

    /**
     * A function value passed to handleDataStateMessage, so every message from a save result is
     * built into the same generic dialog.
     */
    private val stateMessageAppender: (UiComponent.UiComponentBuilder, DataState.Message) -> UiComponent.UiComponentBuilder =
        { builder, stateMessage ->
            buildStateMessageDialog(builder, stateMessage)
        }

    /**
     * The single entry point from the view. The back, save and show-all-invitees handlers launch
     * coroutines and return at once, while the others update the state synchronously.
     */
    override fun onEvent(event: EditEvent) {
        when (event) {
            is EditEvent.BackPressed -> handleBackPressed(event)
            is EditEvent.SavePressed -> handleSavePressed(event)
            is EditEvent.UpdateTitle -> handleTitleChanged(event)
            is EditEvent.UpdateDate -> handleStartDateChanged(event)
            is EditEvent.UpdateStartTime -> handleStartTimeChanged(event)
            is EditEvent.UpdateEndTime -> handleEndTimeChanged(event)
            is EditEvent.UpdateDateAndTime -> handleDateRangeChanged(event)
            is EditEvent.UpdateVirtual -> handleVirtualChanged(event)
            is EditEvent.UpdateLocation -> handleLocationChanged(event)
            is EditEvent.UpdateNotes -> handleDescriptionChanged(event)
            is EditEvent.SetParticipations -> handleInviteesSelected(event)
            is EditEvent.RemoveParticipation -> handleRemoveParticipant(event)
            is EditEvent.ShowAllInviteesPressed -> handleShowAllInviteesPressed(event)
        }
    }
}
