/*
 * A closed set of two data-object events, each naming one marker kind to toggle.
 */
package solrarix

sealed class MarkerToggleEvent {
    data object ToggleExhibitorNameMarkersEvent : MarkerToggleEvent()
    data object ToggleStandLabelMarkersEvent : MarkerToggleEvent()
}
