/*
 * Holds and publishes the list state for one notification tab, chosen by the assisted type
 * argument. Events from onEvent start a fresh load, a load by the stored token, or a click. Loads
 * either page through notificationService or observe its local notification flow. Every path
 * writes a new copy into the private state field and pushes it to uiState through publishState.
 * The local observer is kept in localLoadJob and cancelled at the start of each load, so only one
 * observer writes state at a time.
 */
package app.notifications

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.content2.RelativeTimeFormatter
import app.legacy.usecase.FeatureGate
import app.notification3.NotificationReadState
import app.notifications2.LoadingState
import app.notifications2.NotificationListAction
import app.notifications2.NotificationListState
import app.notifications2.NotificationLogo
import app.notifications2.NotificationTab
import app.notifications2.NotificationUiDto
import app.res.ResourceIds
import app.viewmodel2.BaseViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationDomainDto
import de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType
import de.elmenex.messeapp.core.legacy.tools.ActionRouter
import de.elmenex.messeapp.core.legacy.tools.Either
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.geofence.Result
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import notification2.NotificationRepository

class NotificationListViewModel @AssistedInject constructor(
    private val notificationService: NotificationRepository,
    private val actionHandler: ActionRouter,
    private val isLoggedIn: FeatureGate,
    private val formatRelativeTime: RelativeTimeFormatter,
    @Assisted private val type: NotificationTab,
) : BaseViewModel<NotificationListAction>() {
    /**
     * Handle of the running local-notification observer. Each loadLocalNotifications call replaces
     * it, and each executeLoading call cancels it first.
     */
    private var localLoadJob: Job? = null

    /**
     * Source of truth for the screen; every change is a copy, and observers see it only after
     * publishState sets mutableState.value, which LiveData requires on the main thread where
     * viewModelScope runs.
     */
    private var state = NotificationListState()
    private val mutableState = MutableLiveData(state)
    private val stateLiveData: LiveData<NotificationListState> = mutableState
    val uiState get() = stateLiveData

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(type: NotificationTab): NotificationListViewModel
    }

    /**
     * A null nextToken loads the first page, otherwise the page after that token. LOADING is
     * published before any work starts, so the UI can show progress.
     */
    private fun executeLoading(nextToken: String?) = viewModelScope.launch {
        // Stops an earlier local observer, so its emissions cannot overwrite the state produced by
        // this load.
        localLoadJob?.cancel()

        state = state.copy(
            loadingState = LoadingState.LOADING,
        )
        publishState()

        // Only a PERSONAL tab with isLoggedIn.isTablet false observes local data directly; every
        // other case goes through the paged fetch.
        if (!isLoggedIn.isTablet && type == NotificationTab.PERSONAL) {
            loadLocalNotifications(isOffline = false)
        } else {
            fetchRemoteNotifications(nextToken)
        }

        // For the fetch path this publishes the result; on the local path the flow publishes each
        // emission itself.
        publishState()
    }

    private suspend fun fetchRemoteNotifications(nextToken: String?) {
        val result = when (type) {
            NotificationTab.PERSONAL -> notificationService.fetchLocalNotifications(nextToken, true)
            NotificationTab.ANNOUNCEMENTS -> notificationService.fetchSystemNotifications(nextToken)
        }
        // A null token marks the first page, whose results replace the list; later pages are
        // appended, e.g. 20 shown plus 10 fetched gives 30.
        val isFirstPage = nextToken == null
        when (result) {
            is Result.Success -> {
                val paginatedResults = result.value
                val notifications = paginatedResults.items.map { item -> mapToNotificationItem(item) }
                state = state.copy(
                    loadingState = LoadingState.DONE,
                    nextToken = paginatedResults.nextToken,
                    notifications = if (isFirstPage) {
                        notifications
                    } else {
                        mergeNotifications(state.notifications, notifications)
                    },
                )
            }

            is Result.Failure -> {
                Log.e(TAG, "Error fetching $type notifications: ${result.error.describe()}")
                // A failed PERSONAL fetch falls back to observing local data with OFFLINE state,
                // while announcements report ERROR instead.
                if (type == NotificationTab.PERSONAL) {
                    loadLocalNotifications(isOffline = true)
                } else {
                    state = state.copy(
                        loadingState = LoadingState.ERROR,
                        nextToken = if (isFirstPage) null else state.nextToken,
                        notifications = if (isFirstPage) {
                            emptyList()
                        } else {
                            state.notifications
                        },
                    )
                }
            }
        }
    }

    /**
     * The local item is marked read even when the repository update fails; the failure is only
     * logged.
     */
    private suspend fun handleMarkNotificationAsRead(clickedNotification: NotificationUiDto) {
        val result = notificationService.updateNotificationReadStatus(clickedNotification.id, NotificationReadState.READ)
        if (result is Result.Failure) {
            Log.i(TAG, "Updating notification isRead status failed: ${result.error.describe()}")
        }

        state = state.copy(
            notifications = state.notifications.map { notification ->
                if (notification == clickedNotification) {
                    notification.copy(isRead = true)
                } else {
                    notification
                }
            },
        )
        publishState()
    }

    private fun handleOnNotificationClick(clickedNotification: NotificationUiDto) = viewModelScope.launch {
        val notificationClickTrackingParams = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.NOTIFICATION_LIST.toString(),
            analyticsPageType = AnalyticsTracker.UserAction.NOTIFICATION_CLICK.toString(),
            analyticsPageContentType = AnalyticsTracker.ContentType.NOTIFICATION.toString(),
            trackingExhibitors = null,
            trackingItemId = clickedNotification.id,
            trackingItemName = "notification",
        )
        AnalyticsTracker.getInstance().trackAction(notificationClickTrackingParams)

        // isRead is null for PLAIN_TEXT items (see mapToNotificationItem), so those never reach
        // the repository; already read items skip it too.
        when (clickedNotification.isRead) {
            false -> handleMarkNotificationAsRead(clickedNotification)
            true, null -> {
                // no-op
            }
        }

        // With no actionType the coroutine ends here, after tracking and read-marking have already
        // run.
        actionHandler.createActionWithParam(
            AnalyticsTracker.PageKind.NOTIFICATION_LIST.toString(),
            clickedNotification.actionType ?: return@launch,
            clickedNotification.actionParam,
        )
    }

    private fun loadLocalNotifications(isOffline: Boolean) {
        // Each emission replaces the whole list and clears nextToken, since local data comes
        // unpaged.
        localLoadJob = notificationService.observeLocalNotifications()
            .onEach { notifications ->
                val items = notifications.map(::mapToNotificationItem)

                // Every UNREAD item in an emission is set to SEEN, not READ; READ is only set
                // through a click.
                notifications
                    .filter { it.readStatus == NotificationReadState.UNREAD }
                    .forEach { notification ->
                        notificationService.updateNotificationReadStatus(notification.id, NotificationReadState.SEEN)
                    }

                state = state.copy(
                    loadingState = if (isOffline) LoadingState.OFFLINE else LoadingState.DONE,
                    nextToken = null,
                    notifications = items,
                )

                publishState()
            }
            .launchIn(viewModelScope)
    }

    private fun refresh() {
        executeLoading(null)
    }

    /**
     * Returns a new list with existing items first, then the new page; a null page adds nothing
     * and duplicates are kept.
     */
    private fun mergeNotifications(
        existing: List<NotificationUiDto>,
        notificationList: List<NotificationUiDto>?,
    ) = with(existing.toMutableList()) {
        notificationList?.let { addAll(it) }
        this
    }

    private fun retryLoading() {
        // stateLiveData holds the last published state; its nextToken picks the page to load, and
        // a null token reloads from the first page.
        val currentState = stateLiveData.value ?: return
        executeLoading(currentState.nextToken)
    }

    /**
     * Only LOCAL notifications get a logo; the time text is formatted from dto.timestamp.time.
     */
    private fun mapToNotificationItem(dto: NotificationDomainDto): NotificationUiDto {
        return NotificationUiDto(
            id = dto.id,
            text = dto.text,
            time = formatRelativeTime.format(dto.timestamp.time),
            logo = if (dto.type == NotificationType.LOCAL) {
                NotificationLogo(Either.Left(ResourceIds.localNotificationLogo))
            } else {
                null
            },
            actionType = dto.actionType,
            actionParam = dto.actionParam,
            isRead = when (dto.type) {
                NotificationType.PLAIN_TEXT -> null
                else -> dto.readStatus == NotificationReadState.READ
            },
        )
    }

    private fun publishState() {
        mutableState.value = state
    }

    /**
     * NextPage goes through retryLoading, which serves both paging and retry after an error, since
     * both request the stored token.
     */
    override fun onEvent(event: NotificationListAction) {
        when (event) {
            is NotificationListAction.LoadNotifications -> refresh()
            is NotificationListAction.NextPage -> retryLoading()
            is NotificationListAction.OnNotificationClick -> handleOnNotificationClick(event.notification)
        }
    }

    companion object {
        private const val TAG = "NotificationListViewModel"

        /**
         * The returned factory ignores modelClass and always creates this view model for the given
         * tab; the unchecked cast holds only when callers request NotificationListViewModel.
         */
        fun provideFactory(
            assistedFactory: AssistedFactory,
            type: NotificationTab,
        ) = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = assistedFactory.create(type) as T
        }
    }
}
