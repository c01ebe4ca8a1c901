/*
 * Closed set of events for the detail page: data classes carry the changed values, data objects
 * are payload-free singletons, and because the interface is sealed, a when over DetailAction can
 * be checked for exhaustiveness.
 */
package app.detailpage

sealed interface DetailAction {
    /**
     * lookupKey may be null, while entityId is always present.
     */
    data class ContactDataChanged(val entityId: String, val lookupKey: String?) : DetailAction
    data class CalendarEventStatusChanged(val entityId: String) : DetailAction
    data class NotesChanged(val updatedNotes: String?) : DetailAction

    data object CalendarEventOptionClicked : DetailAction
    data object ContactOptionClicked : DetailAction
    data object FavoriteOptionClicked : DetailAction
    data object PlanningOptionClicked : DetailAction
    data object NotesOptionClicked : DetailAction
    data object ShareOptionClicked : DetailAction
    data object VisitedOptionClicked : DetailAction

    data object PlanningOptionChanged : DetailAction
    data object RequestStickyHeaderUpdate : DetailAction
    data object RequestTrackPageView : DetailAction
}
