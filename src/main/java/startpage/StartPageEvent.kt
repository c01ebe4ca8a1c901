/*
 * Inputs the start page reacts to: two lifecycle moments and app-bar menu item clicks.
 */
package startpage

sealed class StartPageEvent {
    object ScreenResumed : StartPageEvent()
    object ScreenCreated : StartPageEvent()
    data class OnAppBarMenuItemClicked(val menuItem: StartPageState.AppBarMenuItem) : StartPageEvent()
}
