/*
 * Builds the form rows for creating or editing one calendar entry and turns each user action in
 * those rows into an effect on a buffered channel. The constructor picks the section blocks,
 * either a single invitee list or the full form, and the override of createSectionsForGenericBlock
 * reads the current entry to fill each block's data and wire its callbacks. Callbacks never change
 * the entry themselves. They send TriggerEvent or navigation effects that a collector of getEvents
 * must handle. The entry changes only through setEntry, so rows built after that call show the new
 * value.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.edit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.backend.UserProfileRepository
import app.calendar.edit.CalendarEditEffect
import app.calendar.edit.EditEvent
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import de.elmenex.messeapp.core.legacy.business.domain.model.EditableCalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.Location
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.form.items.DateTimeItemProvider
import app.form.items.LocationItemProvider
import app.form.items.NotesItemProvider
import app.form.items.TitleSection
import io.realm.Realm
import java.util.Date
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.garrorel.BaseItem
import app.runtime.ActivityTracker
import sectionblocks.CalendarParticipantsSection
import sectionblocks.CalendarParticipantsSection.CalendarEntryParticipant
import sectionblocks.CalendarParticipantsSection.ParticipantRole
import sectionblocks.CalendarParticipantsSection.ParticipantsSectionData
import sectionblocks.CalendarParticipantsSection.ViewMode
import sectionblocks.SectionBlock.GenericSectionBlock
import fendenex.SectionsViewModel
import strings.AppStrings
import venue.Stand

/**
 * Created through the assisted factory below: the caller supplies params, and the repository and
 * activity tracker are injected.
 */
class EditCalendarEntrySectionsViewModel @AssistedInject constructor(
    userProfileHelper: UserProfileRepository,
    private val contextProvider: ActivityTracker,
    @Assisted private val params: EditCalendarEntryActivity.Params,
) : SectionsViewModel(
        sectionBlocks = if (params.showParticipantsOnly) {
            /**
             * In participants-only mode only the invitee list is shown, with no title, organizer,
             * date, location or notes rows.
             */
            listOf(CalendarParticipantsSection(ParticipantRole.INVITEES))
        } else {
            listOf(
                TitleSection(),
                CalendarParticipantsSection(ParticipantRole.ORGANIZER),
                CalendarParticipantsSection(ParticipantRole.INVITEES),
                DateTimeItemProvider(),
                LocationItemProvider(),
                NotesItemProvider()
            )
        }
) {

    // Starts from the entry in params. getRequiredProfile is called only when that entry is null,
    // to build a new entry.
    private var entry = params.calendarEntry ?: EditableCalendarEntry.newInstance(userProfileHelper.getRequiredProfile())

    // With BUFFERED, send returns without waiting for a collector until the buffer fills. After
    // that the launched coroutines suspend until effects are consumed.
    private val eventChannel: Channel<CalendarEditEffect> = Channel(Channel.BUFFERED)
    // receiveAsFlow hands each effect to one collector only, so an effect already received is not
    // replayed to a later collector.
    private val events = eventChannel.receiveAsFlow()
    // Looked up on every access, so it follows whichever activity is current and is null when
    // there is none.
    private val realm: Realm?
        get() = contextProvider.currentActivity?.realm

    // Launching in viewModelScope lets plain UI callbacks use the suspending send. Pending sends
    // are cancelled with the scope.
    private fun triggerEvent(event: EditEvent) = viewModelScope.launch {
        eventChannel.send(CalendarEditEffect.TriggerEvent(event))
    }

    private fun setVirtual(virtual: Boolean) {
        triggerEvent(EditEvent.UpdateVirtual(virtual))
    }

    private fun setLocation(location: Location?) {
        triggerEvent(EditEvent.UpdateLocation(location))
    }

    // Participants without a status are sorted after all others
    private fun statusOrder(participant: CalendarEntryParticipant) = participant.participationStatus?.ordinal ?: 1337
    // Secondary sort key, used when two participants have the same status order.
    private fun userName(participant: CalendarEntryParticipant) = participant.user.name

    private fun onInviteeClicked(participant: CalendarEntryParticipant) {
        triggerEvent(EditEvent.RemoveParticipation(participant))
    }

    // Sends the users of every participation, plus the same cap of 10 that appears in the invitee
    // section title.
    private fun onAddInvitees() = viewModelScope.launch {
        val users = entry.participations.map { it.user }
        eventChannel.send(CalendarEditEffect.OpenPickUserActivity(users, 10))
    }

    private fun onDeleteInvitees() = triggerEvent(EditEvent.ShowAllInviteesPressed)

    // Sends the id of every participant together with the entry's start time.
    private fun onRequestAvailability() = viewModelScope.launch {
        val userIds = entry.participations.map { it.user.id }
        eventChannel.send(CalendarEditEffect.OpenEditCalendarEntryAvailabilityActivity(userIds, entry.start))
    }

    private fun onNotesChanged(notes: String) = triggerEvent(EditEvent.UpdateNotes(notes))
    private fun onTitleChanged(title: String) = triggerEvent(EditEvent.UpdateTitle(title))
    private fun onDateChanged(date: Date) = triggerEvent(EditEvent.UpdateDate(date))
    private fun onStartChanged(startTime: Date) = triggerEvent(EditEvent.UpdateStartTime(startTime))
    private fun onEndChanged(endTime: Date) = triggerEvent(EditEvent.UpdateEndTime(endTime))
    // Passes the current location, which may be null, so the picker receives what is set now.
    private fun onLocationRequested() = viewModelScope.launch {
        eventChannel.send(CalendarEditEffect.OpenPickLocationActivity(entry.location))
    }

    // Matches the block by its type and returns its rows. Unknown block types get null, while a
    // participants block that builds nothing gets an empty list.
    override suspend fun createSectionsForGenericBlock(sectionBlock: GenericSectionBlock<*>): List<BaseItem>? {

        if (sectionBlock is NotesItemProvider) {
            val items = sectionBlock.createSectionsFor(
                NotesItemProvider.Data(
                    notes = entry.description,
                    onNotesChanged = ::onNotesChanged
                )
            )
            return items
        }

        if (sectionBlock is TitleSection) {
            val items = sectionBlock.createSectionsFor(
                TitleSection.TitleData(
                    title = entry.title,
                    setTitle = ::onTitleChanged
                )
            )
            return items
        }

        if (sectionBlock is DateTimeItemProvider) {
            // The date and the start time are both taken from entry.start.
            val items = sectionBlock.createSectionsFor(
                DateTimeItemProvider.Data(
                    date = entry.start,
                    startTime = entry.start,
                    endTime = entry.end,
                    onDateChanged = ::onDateChanged,
                    onStartTimeChanged = ::onStartChanged,
                    onEndTimeChanged = ::onEndChanged
                )
            )
            return items
        }

        if (sectionBlock is LocationItemProvider) {
            var locationText: String?
            val location = entry.location
            // A null location falls back to NONE, which skips the stand lookup, so the text ends
            // up null.
            val actionType = location?.actionType ?: ActionType.NONE
            val actionParam = location?.actionParam
            // For stand links, show the linked stand's text instead of the location name
            locationText = when (actionType) {
                // For example, a STAND_LINK whose actionParam equals a Stand's realmId shows that
                // stand's description. The chain yields null when there is no current activity, no
                // matching stand or no description.
                ActionType.STAND_LINK -> {
                    realm
                        ?.where(Stand::class.java)
                        ?.equalTo("realmId", actionParam)
                        ?.findFirst()?.description
                }
                else -> null
            }
            // Uses the location's own name whenever the stand text is missing, which includes
            // every action type other than STAND_LINK.
            if (locationText == null) {
                locationText = location?.name
            }

            val items = sectionBlock.createSectionsFor(
                LocationItemProvider.Data(
                    virtual = entry.virtual,
                    locationName = locationText,
                    location = location,
                    onPickLocationButtonClicked = ::onLocationRequested,
                    onVirtualSwitchToggled = ::setVirtual,
                    onLocationChanged = ::setLocation
                )
            )
            return items
        }

        if (sectionBlock is CalendarParticipantsSection) {
            when (sectionBlock.type) {
                ParticipantRole.ORGANIZER -> {
                    // The organizer row is built from the matching participation so that its
                    // availability is shown. Its participation status is left null.
                    val organizerParticipation = entry.participations.firstOrNull { it.user.id == entry.organizer.id }
                    // If the organizer has no participation, this branch builds nothing and
                    // control reaches the empty list below.
                    if (organizerParticipation != null) {
                        val items = sectionBlock.createSectionsFor(
                            ParticipantsSectionData(
                                sectionTitle = AppUtils.resString(AppStrings.ORGANIZER_SECTION_TITLE),
                                users = listOf(
                                    CalendarEntryParticipant(
                                        user = organizerParticipation.user,
                                        participationStatus = null,
                                        availabilityStatus = organizerParticipation.availability
                                    )
                                ),
                                viewMode = ViewMode.EDIT_INVITEES_CAPPED,
                                clickable = false
                            )
                        )
                        return items
                    }
                }
                ParticipantRole.INVITEES -> {
                    val total = entry.invitees.size
                    // Used only for the title. With 3 invitees, the title is formatted with 3 and
                    // 10.
                    val max = 10

                    // Every invitee row gets a null status, so statusOrder gives each one the same
                    // fallback key and the list ends up ordered by user name.
                    val invitees = entry.invitees.map {
                        CalendarEntryParticipant(
                            user = it.user,
                            participationStatus = null,
                            availabilityStatus = it.availability
                        )
                    }
                        .sortedWith(compareBy(::statusOrder, ::userName))



                    // Participants-only mode shows the full list, and the regular form shows the
                    // capped view.
                    val viewMode = when {
                        params.showParticipantsOnly -> ViewMode.EDIT_INVITEES_FULL
                        else -> ViewMode.EDIT_INVITEES_CAPPED
                    }

                    val items = sectionBlock.createSectionsFor(
                        ParticipantsSectionData(
                            sectionTitle = AppUtils.resFormatString(AppStrings.INVITEES_SECTION_TITLE, total, max),
                            users = invitees,
                            viewMode = viewMode,
                            clickable = true,
                            onRemoveButtonPressed = ::onInviteeClicked,
                            onAddParticipantsButtonClicked = ::onAddInvitees,
                            onShowAllInviteesButtonClicked = ::onDeleteInvitees,
                            onCheckAvailabilityButtonClicked = ::onRequestAvailability
                        )
                    )

                    return items
                }
            }
            // Reached when the organizer has no participation.
            return listOf()
        }

        // Block types not matched above get null.
        return null
    }

    fun getEntry() = entry
    // Nothing is rebuilt here, so rows already built keep the values they were given. Callbacks
    // read the field when they are invoked, so they see the new entry.
    fun setEntry(entry: EditableCalendarEntry) {
        this.entry = entry
    }

    // Returns the same channel-backed flow every time, so two collectors would split the effects
    // between them.
    fun getEvents() = events

    // Dagger generates the implementation. params is the only value supplied when it is called.
    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun createViewModel(params: EditCalendarEntryActivity.Params): EditCalendarEntrySectionsViewModel
    }

    companion object {

        /**
         * The cast is unchecked because modelClass is ignored. The factory returns this view model
         * whatever class is requested.
         */
        @Suppress("UNCHECKED_CAST")
        fun provideFactory(assistedFactory: AssistedFactory, params: EditCalendarEntryActivity.Params): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return assistedFactory.createViewModel(params = params) as T
                }
            }
        }
    }
}
