/*
 * Marks a chat as incoming or outgoing.
 */
package app.result

enum class ChatDirection {
    INCOMING,
    OUTGOING
}
