package de.elmenex.messeapp.core.presentation.appsync.meeting.availability

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import availability.AvailabilityState
import availability.AvailabilityStateForOneDay
import availability.AvailabilityUiState
import availability.CalendarEffect
import availability.CalendarEvent
import availability.TimeSlotItem
import app.meeting.calendar2.GetAllUsersBusyTimes
import de.elmenex.messeapp.core.legacy.tools.DateStyle
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import app.extensions.addDays
import app.extensions.addMinutes
import app.extensions.displayNameWithOffset
import app.extensions.endOfDay
import app.extensions.startOfDay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.runtime.DynamicConfigProvider
import app.viewmodel2.BaseViewModel
import java.util.Date
import java.util.TimeZone
import kotlin.math.ceil

class EditCalendarEntryAvailabilityViewModel (
    private val getAllUsersBusyTimes: GetAllUsersBusyTimes,
    configProvider: DynamicConfigProvider,
    private val userIds: List<String>,
    private val startDate: Date,
) : BaseViewModel<CalendarEvent>() {
    /**
     * Must stay declared above _uiState, whose initializer calls createTimeSlots() and reads this
     * value. Declared below it, the value would still be 0 there. Expected to be positive.
     */
    private val slotDurationMinutes = configProvider.dynamicConfig.slotDurationMinutes
    /**
     * The default rendezvous channel suspends send until a collector takes the effect, and each
     * effect reaches only one collector.
     */
    private val eventChannel = Channel<CalendarEffect>()
    override val oneShotEvents: Flow<CalendarEffect> = eventChannel.receiveAsFlow()

    private val _uiState = MutableStateFlow(
        AvailabilityState(
            timeZone = TimeZone.getDefault().displayNameWithOffset,
            selectedDay = startDate.startOfDay(),
            timeSlots = createTimeSlots()
        )
    )

    init {
        prefetchBusyTimes()
        calculateTargetIndex()
    }

    // Builds the previous, current and next day around the currently selected day
    override val viewState: Flow<AvailabilityUiState?>
        get() = _uiState.map {
            val selectedDay = _uiState.value.selectedDay
            AvailabilityUiState(
                timeZone = it.timeZone,
                scrollToTimeSlotIndex = it.scrollToTimeSlotIndex,
                prev = createViewStateForDate(selectedDay.addDays(-1)),
                current = createViewStateForDate(selectedDay),
                next = createViewStateForDate(selectedDay.addDays(1)),
            )
        }

    /**
     * Slot start offsets in minutes from midnight. With 50, ceil(1440 / 50) = 29 slots (0..1400),
     * and the last one would end at 1450, past midnight.
     */
    private fun createTimeSlots() = (0 until ceil(1440f / slotDurationMinutes).toInt())
        .map { i -> i * slotDurationMinutes }

    private fun createViewStateForDate(date: Date): AvailabilityStateForOneDay {
        val uiState = _uiState.value
        // Keys are start-of-day dates, so lookups only match days derived from selectedDay via
        // addDays.
        val busyTimes = uiState.busyTimesMap[date]
        val isLoading = busyTimes == null
        val dateTitle = DateUtils2.formatDateDefault(date)
        val timeSlotItems = uiState.timeSlots.mapIndexed { _, minutes ->
            val timeSlotStart = date.addMinutes(minutes)
            val timeSlotEnd = timeSlotStart.addMinutes(slotDurationMinutes)
            val timeSlotTitle = DateUtils2.formatDateTime(timeSlotStart, DateStyle.NONE, DateStyle.SHORT)!!
            // A slot is free when no busy time overlaps it; unknown busy times count as not free
            val freeSlot = busyTimes?.none {
                // Overlap test that excludes the boundary points, so a busy time from 10:00 to
                // 10:30 leaves the slot from 10:30 to 11:00 free.
                it.start < timeSlotEnd && it.end > timeSlotStart
            } ?: false
            // Compares minutes only, so the same slot also shows as selected on the prev and next
            // pages.
            val isSelected = uiState.selectedTimeSlot == minutes
            TimeSlotItem(
                minutes = minutes,
                title = timeSlotTitle,
                isFree = freeSlot,
                isSelected = isSelected,
            )
        }
        return AvailabilityStateForOneDay(
            isLoading = isLoading,
            date = date,
            dateTitle = dateTitle,
            timeSlots = timeSlotItems,
        )
    }

    private fun calculateTargetIndex() = viewModelScope.launch {
        val uiState = _uiState.value
        // Index of the first slot starting after startDate. With 30-minute slots and 09:10, this
        // is the 09:30 slot, index 19. Gives -1 when no slot starts later.
        val index = uiState.timeSlots.indexOfFirst {
            uiState.selectedDay.addMinutes(it) > startDate
        }
        applyUpdate {  copy(scrollToTimeSlotIndex = index) }
    }

    override fun onEvent(event: CalendarEvent) {
        when (event) {
            is CalendarEvent.PageChanged -> handlePageChanged(event.pagerOffset)
            is CalendarEvent.TimeSlotSelected -> setSelectedMinutes(event.minutes)
            CalendarEvent.NextDateClick -> handleOnNextDateClick()
            CalendarEvent.PreviousDateClick -> handleOnPreviousDateClick()
            CalendarEvent.SelectTimeButtonClick -> handleOnSelectTimeButtonClick()
        }
    }

    private fun handleOnNextDateClick() = viewModelScope.launch {
        eventChannel.send(CalendarEffect.SelectPage(1, animated = true))
    }

    private fun handleOnPreviousDateClick() = viewModelScope.launch {
        eventChannel.send(CalendarEffect.SelectPage(-1, animated = true))
    }

    private fun handleOnSelectTimeButtonClick() = viewModelScope.launch {
        val uiState = _uiState.value
        val selectedTimeSlot = uiState.selectedTimeSlot ?: return@launch
        val selectedDay = uiState.selectedDay
        val startTime = selectedDay.addMinutes(selectedTimeSlot)
        // Clamps the end of a last slot that runs past midnight, e.g. 1400 + 50 minutes, to the
        // end of the selected day.
        val endTime = startTime.addMinutes(slotDurationMinutes).coerceAtMost(selectedDay.endOfDay())
        eventChannel.send(
            CalendarEffect.SelectTimeButtonClickEffect(
                startTime = startTime,
                endTime = endTime,
            )
        )
    }

    // Selecting the already selected slot clears the selection
    private fun setSelectedMinutes(minutes: Int) {
        val uiState = _uiState.value
        _uiState.value = uiState.copy(selectedTimeSlot = when (uiState.selectedTimeSlot) {
            minutes -> null
            else -> minutes
        })
    }

    private fun handlePageChanged(pagerOffset: Int) = viewModelScope.launch {
        applyUpdate {
            copy(selectedDay = selectedDay.addDays(pagerOffset), selectedTimeSlot = null)
        }
        // Recenters the pager without animation after selectedDay has shifted, so the current day
        // is always the middle page.
        eventChannel.send(CalendarEffect.SelectPage(offset = 0, animated = false))
        // Reads the new selectedDay through the default argument, so the neighbours of the new day
        // get fetched.
        prefetchBusyTimes()
    }

    private fun prefetchBusyTimes(day: Date = _uiState.value.selectedDay) {
        val uiState = _uiState.value
        sequence {
            yield(day)
            yield(day.addDays(-1))
            yield(day.addDays(1))
        }.forEach {
            if (uiState.busyTimesMap[it] == null) {
                updateBusyTimes(it)
            }
        }
    }

    private fun updateBusyTimes(date: Date) {
        viewModelScope.launch {
            val times = getAllUsersBusyTimes(userIds = userIds, date = date)
            applyUpdate {
                // Copies the map as it is when the result arrives, keeping days stored by other
                // fetches in the meantime.
                val busyTimesMap = this.busyTimesMap.toMutableMap()
                busyTimesMap[date] = times
                copy(busyTimesMap = busyTimesMap)
            }
        }
    }

    private fun applyUpdate(updateFunction: AvailabilityState.() -> AvailabilityState) {
        _uiState.value = _uiState.value.updateFunction()
    }

    companion object {
        fun provideFactory(
            assistedFactory: Factory,
            userIds: List<String>,
            startDate: Date,
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Ignores modelClass and always builds this view model.
                    return assistedFactory.create(userIds, startDate) as T
                }
            }
        }
    }

    interface Factory {
        fun create(userIds: List<String>, startDate: Date): EditCalendarEntryAvailabilityViewModel
    }
}
