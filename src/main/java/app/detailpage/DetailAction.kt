package app.detailpage

/**
 * Sealed, so an exhaustive when over actions stops compiling until a new action gets a branch.
 */
sealed interface DetailAction {
    data class OnContactDataChanged(val entityId: String, val lookupKey: String?) : DetailAction
    data class OnCalendarEventStatusChanged(val entityId: String) : DetailAction
    data class OnNotesChanged(val updatedNotes: String?) : DetailAction

    /**
     * Click actions carry no payload.
     */
    data object OnCalendarEventOptionClicked : DetailAction
    data object OnContactOptionClicked : DetailAction
    data object OnFavoriteOptionClicked : DetailAction
    data object OnPlanningOptionClicked : DetailAction
    data object OnNotesOptionClicked : DetailAction
    data object OnShareOptionClicked : DetailAction
    data object OnVisitedOptionClicked : DetailAction

    data object OnPlanningOptionChanged : DetailAction
    data object OnRequestStickyHeaderUpdate : DetailAction
    data object OnRequestTrackPageView : DetailAction
}
