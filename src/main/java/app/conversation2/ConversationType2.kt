/*
 * Enumerates the five conversation kinds stored in Conversation2's type field.
 */
package app.conversation2

enum class ConversationType2 {
    PRIVATE, GROUP, PUBLIC, CALENDARENTRY, CALL
}
