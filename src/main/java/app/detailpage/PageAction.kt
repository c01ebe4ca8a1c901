/*
 * Models the actions a detail page can offer, each tagged with where it may appear: action, menu,
 * both, or nowhere when placement is null. Six singleton actions are fixed to the menu and have
 * short toString names.
 */
package app.detailpage

sealed class PageAction(open val placement: ActionPlacement?) {
    class PlaceholderAction : PageAction(null)

    class UnplacedAction : PageAction(null) {
        override val placement: ActionPlacement? get() = null
    }

    enum class ActionPlacement {
        ACTION, MENU, ACTION_AND_MENU
    }

    /**
     * Defaults to both action and menu placement; as a data class, two instances with the same
     * placement compare equal.
     */
    data class FavoriteAction(override val placement: ActionPlacement = ActionPlacement.ACTION_AND_MENU) : PageAction(placement)
    data object NotesAction : PageAction(ActionPlacement.MENU) {
        override fun toString(): String = "Notes"
    }
    data object CalendarAction : PageAction(ActionPlacement.MENU) {
        override fun toString(): String = "Calendar"
    }
    data object ShareAction : PageAction(ActionPlacement.MENU) {
        override fun toString(): String = "Share"
    }
    data object VisitedAction : PageAction(ActionPlacement.MENU) {
        override fun toString(): String = "Visited"
    }
    data object ContactAction : PageAction(ActionPlacement.MENU) {
        override fun toString(): String = "Contact"
    }
    data object PlanningAction : PageAction(ActionPlacement.MENU) {
        override fun toString(): String = "Planning"
    }
}
