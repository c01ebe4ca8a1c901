/*
 * Two chat states, loading or idle, each a singleton object.
 */
package chat

sealed class ChatStatus {
    object Loading : ChatStatus()
    object Idle : ChatStatus()
}
