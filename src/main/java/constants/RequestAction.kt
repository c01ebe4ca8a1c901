/*
 * Actions a request list can emit, as singleton data objects.
 */
package constants

sealed interface RequestAction {
    data object OnShowAllClick : RequestAction
    data object InvalidateData : RequestAction
}
