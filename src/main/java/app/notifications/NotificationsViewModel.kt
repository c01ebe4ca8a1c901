/*
 * Holds which notification tab is selected and reports changes to the view as one-shot effects.
 * The tab list is fixed at construction from the geofencing check: personal plus announcements
 * when it is active, otherwise announcements alone. Each event either moves the stored position,
 * clamped or wrapped to the tab range, and sends SelectPage, or asks for a close by sending
 * ReloadPageEvent; both travel through a buffered channel read as a flow.
 */
package app.notifications

import androidx.lifecycle.viewModelScope
import app.notification.usecase.GeoFencingChecker
import app.notifications2.NotificationListEvent
import app.notifications2.NotificationListPageState
import app.notifications2.NotificationPageEvent
import app.notifications2.NotificationTab
import app.viewmodel2.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class NotificationsViewModel @Inject constructor(
    showPersonalNotificationTab: GeoFencingChecker
) : BaseViewModel<NotificationListEvent>() {

    val tabs: List<NotificationTab> =
        if (showPersonalNotificationTab.isActive) {
            listOf(NotificationTab.PERSONAL, NotificationTab.ANNOUNCEMENTS)
        } else {
            listOf(NotificationTab.ANNOUNCEMENTS)
        }

    /**
     * Starts at position 0, and no effect is sent until an event arrives.
     */
    private val selectedPage = NotificationListPageState(0)

    /**
     * Buffered so that sends normally complete while no collector is active, for example while the
     * fragment is stopped.
     */
    private val eventChannel = Channel<NotificationPageEvent>(Channel.BUFFERED)

    /**
     * receiveAsFlow hands each effect to a single collector, so an effect is not replayed to a
     * later one.
     */
    val viewEffects: Flow<NotificationPageEvent> = eventChannel.receiveAsFlow()

    fun handle(event: NotificationListEvent) {
        when (event) {
            // forward
            is NotificationListEvent.LoadMoreEvent -> selectNextPage()
            // backward
            is NotificationListEvent.BackEvent -> selectPreviousPage()
            is NotificationListEvent.RefreshListEvent -> handleClose(event)
            is NotificationListEvent.SelectPage -> handlePageSelected(event)
        }
    }

    private fun handleClose(event: NotificationListEvent.RefreshListEvent) = viewModelScope.launch {
        eventChannel.send(NotificationPageEvent.ReloadPageEvent)
    }

    private fun handlePageSelected(event: NotificationListEvent.SelectPage) {
        // Example: with only the announcements tab, lastIndex is 0 and a position of 3 becomes 0.
        selectedPage.currentPagePosition = event.position.coerceIn(0, tabs.lastIndex)
        emitSelectPageEffect()
    }

    private fun selectNextPage() {
        selectedPage.currentPagePosition = when {
            // Wraps around: with two tabs, position 1 moves to 0; with one tab it stays at 0.
            selectedPage.currentPagePosition >= tabs.lastIndex -> 0
            else -> selectedPage.currentPagePosition + 1
        }
        emitSelectPageEffect()
    }

    private fun selectPreviousPage() {
        selectedPage.currentPagePosition = when {
            // Wraps backwards: with two tabs, position 0 moves to 1; with one tab it stays at 0.
            selectedPage.currentPagePosition <= 0 -> tabs.lastIndex
            else -> selectedPage.currentPagePosition - 1
        }
        emitSelectPageEffect()
    }

    private fun emitSelectPageEffect() {
        // Sends from a coroutine because send can suspend once the buffer is full.
        viewModelScope.launch {
            eventChannel.send(NotificationPageEvent.SelectPage(selectedPage.currentPagePosition))
        }
    }
}
