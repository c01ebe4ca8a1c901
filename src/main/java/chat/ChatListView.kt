/*
 * Callback that receives chat items and whether more data exists.
 */
package chat

fun interface ChatListView {
    fun showChatItems(chatItems: List<ChatItem>, hasMoreData: Boolean)
}
