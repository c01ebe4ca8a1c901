/*
 * Bundles all debug menu content in one immutable snapshot; every list defaults to empty and
 * errorMessage to null, so a default instance holds no content.
 */
package app.debugmenu.state

data class DebugMenuState(
    val navigationGeneralItems: List<NavigationButtonItem> = emptyList(),
    val debugModeItems: List<SwitchButtonItem> = emptyList(),
    val pages: List<PageButtonGroup> = emptyList(),
    val editableAppStateItems: List<EditableAppStateItem> = emptyList(),
    val generalAppStateItems: List<AppStateItem> = emptyList(),
    val settingsAppStateItems: List<AppStateItem> = emptyList(),
    val deviceAppStateItems: List<AppStateItem> = emptyList(),
    val errorMessage: String? = null
)
