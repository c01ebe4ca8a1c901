/*
 * Common base for every entry the chat list can show.
 */
package chat

sealed class ChatItem
