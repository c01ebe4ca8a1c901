/*
 * Routes chat actions and list listeners to a fragment only when it is a MessageListFragment, and
 * ignores any other fragment type. It also creates new message list fragments from a Bundle
 * through MessageListFragmentBuilder.
 */
package fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.bridge.MessageListBridge
import chat.ChatAction
import chat.ChatListView
import chat.messages.MessageListFragment
import chat.messages.MessageListFragmentBuilder
import javax.inject.Inject

class FragmentEventDispatcher @Inject
constructor() : MessageListBridge {
    override fun onEvent(messageListFragment: Fragment?, event: ChatAction) {
        // A null fragment also fails this is-check, so a null argument returns here without error,
        // and so does any other Fragment subclass.
        if (messageListFragment !is MessageListFragment) {
            return
        }

        messageListFragment.dispatchEvent(event)
    }

    override fun setListener(messageListFragment: Fragment?, listener: ChatListView) {
        if (messageListFragment !is MessageListFragment) {
            return
        }

        messageListFragment.setListener(listener)
    }

    override fun load(args: Bundle): MessageListFragment {
        return MessageListFragmentBuilder.builder().arg(args).build()
    }
}
