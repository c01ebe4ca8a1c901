/*
 * Builds the debug menu's state from three repository flows plus two local triggers, and applies
 * menu events to preferences, settings and notification state. The init block combines geofences,
 * geofence events, the filter log, the events cut-off and a reload counter. Every emission
 * rebuilds the whole data object through buildData, which also reads relevance, used template ids,
 * stats and test mode directly. Those direct reads are not flows, so each handler that changes
 * them calls reload() to make the combine run again.
 */
package app.debug.localnotification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.geofence.GeoFenceEvent
import app.geofence.RelevanceConfig
import app.geofence.notification.GeofenceNotification
import app.geofence.notification3.GeoFenceRelevanceCalculator
import app.geofence.notification3.NotificationStateResetter
import app.geofence.notification3.NotificationStatsProvider
import app.geofence.notification3.NotificationTestMode
import app.geofence2.Geofence
import app.notification2.SendNotification
import app.res.AppSettings
import com.google.gson.GsonBuilder
import dagger.hilt.android.lifecycle.HiltViewModel
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.model.UITemplateItem
import geofence.repository.GeofenceRepository
import geofence.repository.RelevanceRepository
import geofencing.log.StateMachineLogService
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import localnotification.debug.GeofenceItemUiDto
import localnotification.debug.LocalNotificationDebugMenuData
import localnotification.debug.LocalNotificationDebugMenuState
import localnotification.debug.MenuEvent
import localnotification.debug.UIGeofenceEventItem
import notificationchannel.NotificationChannelFactory

/**
 * The geofence and local-notification debug menu: the stored geofences and their events, the ranked
 * templates of the triggered geofences, the inbound filter's counters and the filter log. The pages
 * share one instance through their activity.
 */
@HiltViewModel
class LocalNotificationDebugViewModel @Inject constructor(
    private val geofenceRepository: GeofenceRepository,
    private val stateMachineLogService: StateMachineLogService,
    private val relevanceRepository: RelevanceRepository,
    private val notificationStatsProvider: NotificationStatsProvider,
    private val notificationStateResetter: NotificationStateResetter,
    private val notificationTestMode: NotificationTestMode,
    private val keyValueStorage: PreferenceStore2,
    private val appSettings: AppSettings,
    private val notificationChannelFactory: NotificationChannelFactory,
    private val sendNotification: SendNotification,
) : ViewModel() {

    /**
     * Starts in the loading state. combine emits only after each of its five flows has emitted
     * once, so isLoading stays true until the repositories deliver a first value.
     */
    private val mutableState = MutableStateFlow(LocalNotificationDebugMenuState(isLoading = true))
    val uiState: StateFlow<LocalNotificationDebugMenuState> = mutableState.asStateFlow()

    /** Bumped after each action, so the values that are read on demand are read again. */
    private val reloads = MutableStateFlow(0)

    /** Clearing the events list hides the events up to this time; the stored events stay. */
    private val eventsClearedAt = MutableStateFlow(0L)

    /**
     * Used only to render a template's selector as indented JSON for display.
     */
    private val selectorJson = GsonBuilder().setPrettyPrinting().create()

    init {
        // Runs in viewModelScope, so collection stops when the view model is cleared.
        viewModelScope.launch {
            // The strict comparison also hides an event at exactly the cut-off. With clearedAt
            // 1000, an event at 1000 is dropped and one at 1001 is shown. The initial 0 hides
            // nothing.
            combine(
                geofenceRepository.observeGeofences(),
                geofenceRepository.getGeofenceEvents(),
                stateMachineLogService.observeStateMachineLog(),
                eventsClearedAt,
                reloads,
            ) { geofences, events, log, clearedAt, _ ->
                buildData(geofences, events.filter { it.date.time > clearedAt }, log)
            }.collect { data ->
                mutableState.value = LocalNotificationDebugMenuState(isLoading = false, data = data)
            }
        }
    }

    /**
     * Handlers that change values read outside the flows end with reload(). The schedule path
     * reloads only after its notification is sent.
     */
    fun onEvent(event: MenuEvent) {
        // Refresh takes the cut-off from the newest event time in the state already shown. With no
        // events listed, maxOfOrNull gives null and the cut-off stays as it was.
        when (event) {
            // "Clear log": the filter log is kept for this menu only.
            MenuEvent.Initialize -> viewModelScope.launch { stateMachineLogService.clearLog() }
            // "Clear events": the list only.
            MenuEvent.Refresh -> mutableState.value.data.geofenceEvents.maxOfOrNull { it.time.time }
                ?.let { eventsClearedAt.value = it }
            // "Clear inbound filter": the template usage and the daily count.
            MenuEvent.Dismiss -> {
                // Resets first and then reloads, so the next buildData reads the counters after
                // the reset.
                notificationStateResetter.resetNotificationState()
                reload()
            }
            is MenuEvent.OnScheduleNotification -> schedule(event.templateId, event.delaySeconds)
            is MenuEvent.OnClearTemplateUsageClicked -> {
                // Removing an id that is not in the set stores the same set again. The empty
                // default covers a key that was never written.
                val usedIds = keyValueStorage.get(PreferenceKey.USED_NOTIFICATION_TEMPLATE_IDS, emptySet<String>())
                keyValueStorage.put(PreferenceKey.USED_NOTIFICATION_TEMPLATE_IDS, usedIds - event.templateId)
                reload()
            }
            is MenuEvent.OnNotificationLimitInputChanged -> event.input.trim().toIntOrNull()?.let {
                // The input is trimmed and parsed. Text such as "5a" changes nothing and does not
                // reload, while " 5 " stores 5.
                appSettings.daysAhead = it
                reload()
            }
            is MenuEvent.OnMinIntervalInputChanged -> event.input.trim().toLongOrNull()?.let {
                // The input is in whole seconds, so "30" stores 30000 ms. Text that does not parse
                // as a Long is ignored, and very large values saturate at Long.MAX_VALUE instead
                // of overflowing.
                appSettings.reminderIntervalMillis = TimeUnit.SECONDS.toMillis(it)
                reload()
            }
            is MenuEvent.OnToggleTestMode -> {
                keyValueStorage.put(PreferenceKey.NOTIFICATION_TEST_MODE_ENABLED, event.enabled)
                reload()
            }
        }
    }

    private fun reload() {
        // Only the change of value matters. combine ignores the count itself.
        reloads.value++
    }

    /** Sends the template's notification after the delay, as the notification chain sends it. */
    private fun schedule(templateId: String, delaySeconds: Int) {
        // Searches the templates of every geofence and takes the first one with this id. If none
        // matches, nothing is launched.
        val template = relevanceRepository.getRelevance().values.flatten()
            .firstOrNull { it.template.id == templateId }?.template ?: return
        viewModelScope.launch {
            // Waits inside viewModelScope, so clearing the view model during the delay cancels the
            // send. A delay of 0 seconds sends at once.
            delay(TimeUnit.SECONDS.toMillis(delaySeconds.toLong()))
            sendNotification.send(notificationChannelFactory.createChannel(template), template)
            // Reloads after sending so the menu reads the on-demand values again.
            reload()
        }
    }

    private fun buildData(
        geofences: List<Geofence>,
        events: List<GeoFenceEvent>,
        log: List<GeofenceNotification>,
    ): LocalNotificationDebugMenuData {
        // Read once per rebuild, so every template item's used flag comes from the same snapshot.
        val usedIds = keyValueStorage.get(PreferenceKey.USED_NOTIFICATION_TEMPLATE_IDS, emptySet<String>())
        // Keeps the relevance map's keys. geofenceItems below look these lists up by each
        // geofence's realmId.
        val templatesByGeofenceId = relevanceRepository.getRelevance()
            .mapValues { (_, configs) -> configs.map { it.toUiItem(usedIds) } }
        // Newest first, one row per triggered geofence.
        val eventItems = events.sortedByDescending { it.date }.flatMap { event ->
            event.triggeredGeoFences.map {
                // An event that triggered three geofences becomes three rows sharing its time,
                // transition and trace id.
                UIGeofenceEventItem(it.id, it.name, event.geoFenceTransition, event.date, event.traceId)
            }
        }
        // lastStatusChangeTimestamp takes the first matching row, which is the newest because
        // eventItems is sorted newest first. A geofence with no listed event gets 0, and so does
        // one whose events were hidden by clearing the list.
        val geofenceItems = geofences.map { geofence ->
            GeofenceItemUiDto(
                id = geofence.realmId,
                name = geofence.name,
                state = geofence.state,
                templateIds = templatesByGeofenceId[geofence.realmId].orEmpty().map { it.id },
                lastStatusChangeTimestamp = eventItems.firstOrNull { it.geofenceId == geofence.realmId }?.time?.time ?: 0L,
            )
        }
        // templates lists each template id once and keeps its first occurrence when several
        // geofences rank it. geofenceMap keeps the last item for a repeated id.
        return LocalNotificationDebugMenuData(
            inboundParams = notificationStatsProvider.getNotificationSummary(),
            geofenceEvents = eventItems,
            templates = templatesByGeofenceId.values.flatten().distinctBy { it.id },
            geofences = geofenceItems,
            templatesByGeofenceIdMap = templatesByGeofenceId,
            geofenceMap = geofenceItems.associateBy { it.id },
            filterLogItems = log,
            isTestModeEnabled = notificationTestMode.isNotificationTestModeEnabled(),
        )
    }

    /**
     * Each component field is the value of the first component with that name, or null when the
     * config has none. A missing selector gives a null JSON string.
     */
    private fun RelevanceConfig.toUiItem(usedIds: Set<String>) = UITemplateItem(
        id = template.id,
        text = template.text,
        userComponent = relevanceComponents
            .firstOrNull { it.name == GeoFenceRelevanceCalculator.COMPONENT_NAME_USER }?.value,
        topLevelComponent = relevanceComponents
            .firstOrNull { it.name == GeoFenceRelevanceCalculator.COMPONENT_NAME_TOP_LEVEL }?.value,
        geofenceIds = template.relatedIds,
        destinationId = template.selector?.geofenceDestination,
        actionTypeName = template.actionType?.name,
        actionParam = template.actionParam,
        used = template.id in usedIds,
        selector = template.selector?.let { selectorJson.toJson(it) },
    )
}
