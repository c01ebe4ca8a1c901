/*
 * Sealed action type for the communication center dashboard; its one case is InvalidateData.
 */
package communication.dashboard

sealed interface CommunicationCenterAction {
    data object InvalidateData : CommunicationCenterAction
}
