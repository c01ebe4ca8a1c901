/*
 * Thin composable adapters: each reads state.value during composition, so it recomposes when the
 * menu state changes, takes one slice of the state's data and forwards it. User actions come back
 * as MenuEvent objects passed to the view model's onEvent, and the view model produces the next
 * state from them.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.debug.localnotification.LocalNotificationDebugViewModel
import localnotification.debug.LocalNotificationDebugMenuState
import localnotification.debug.MenuEvent

/*
 * The debug pages' contents over the menu state: each hands its part of the state and the view
 * model's events to the composables in app.debug.geofence.
 */

@Composable
fun DebugFilterLogContent(state: State<LocalNotificationDebugMenuState>) {
    app.debug.geofence.DebugFilterLogContent(state.value.data.filterLogItems)
}

@Composable
fun DebugGeofenceEventsContent(state: State<LocalNotificationDebugMenuState>) {
    app.debug.geofence.showGeofenceEvents(state.value.data.geofenceEvents)
}

@Composable
fun DebugGeofenceListContent(state: State<LocalNotificationDebugMenuState>, onGeofenceSelected: (String) -> Unit) {
    app.debug.geofence.DebugGeofenceListContent(state.value.data.geofences, onGeofenceSelected)
}

@Composable
fun DebugGeofenceDetailsContent(fragment: DebugGeofenceDetailsFragment, state: State<LocalNotificationDebugMenuState>) {
    // The geofence id comes from the fragment's navigation arguments, and both lookups below use
    // it.
    val geofenceId = fragment.navArgs.geofenceId
    val data = state.value.data
    // An unknown id yields a null geofence, passed on as is, and an empty template list rather
    // than null.
    app.debug.geofence.DebugGeofenceDetailsContent(
        geofence = data.geofenceMap[geofenceId],
        templates = data.templatesByGeofenceIdMap[geofenceId].orEmpty(),
        onScheduleClick = { templateId, delaySec ->
            fragment.viewModel.onEvent(MenuEvent.OnScheduleNotification(templateId, delaySec))
        },
        onClearClick = { templateId -> fragment.viewModel.onEvent(MenuEvent.OnClearTemplateUsageClicked(templateId)) },
    )
}

@Composable
fun InboundFilterContent(viewModel: LocalNotificationDebugViewModel, state: State<LocalNotificationDebugMenuState>) {
    // Each change of either input field is sent straight to the view model as an event carrying
    // the new input.
    app.debug.geofence.DebugInboundFilterContent(
        inboundParams = state.value.data.inboundParams,
        onNotificationLimitInputChanged = { viewModel.onEvent(MenuEvent.OnNotificationLimitInputChanged(it)) },
        onMinIntervalInputChanged = { viewModel.onEvent(MenuEvent.OnMinIntervalInputChanged(it)) },
    )
}

@Composable
fun TemplateListContent(viewModel: LocalNotificationDebugViewModel, state: State<LocalNotificationDebugMenuState>) {
    // The list gets every template at once; the callbacks carry the chosen template's id and, for
    // scheduling, the delay in seconds.
    app.debug.geofence.DebugTemplateListContent(
        templates = state.value.data.templates,
        onScheduleNotification = { templateId, delaySec ->
            viewModel.onEvent(MenuEvent.OnScheduleNotification(templateId, delaySec))
        },
        onClearUsage = { viewModel.onEvent(MenuEvent.OnClearTemplateUsageClicked(it)) },
    )
}
