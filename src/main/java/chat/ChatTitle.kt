/*
 * Chat list entry that holds a title string.
 */
package chat

class ChatTitle(val title: String) : ChatItem()
