/*
 * Mute state of a chat: none, muted by one of the two users, or by both.
 */
package app.result

enum class MuteStatus {
    NO_MUTE, MUTED_BY_USER1, MUTED_BY_USER2, MUTED_BOTH
}
