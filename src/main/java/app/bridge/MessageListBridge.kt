/*
 * Contract for a chat message list: load builds a RecyclerListFragment of ChatItem from a Bundle,
 * and the other two methods act on a Fragment the caller already holds.
 */
package app.bridge

import android.os.Bundle
import androidx.fragment.app.Fragment
import chat.ChatAction
import chat.ChatItem
import chat.ChatListView
import app.listing2.RecyclerListFragment

interface MessageListBridge {

    fun load(args: Bundle): RecyclerListFragment<ChatItem>

    /**
     * The Fragment parameter is nullable, so callers may pass null; what happens then is left to
     * the implementation.
     */
    fun setListener(messageListFragment: Fragment?, listener: ChatListView)

    fun onEvent(messageListFragment: Fragment?, event: ChatAction)
}
