/*
 * Shows a chat's message list driven by a ChatViewModel that the parent fragment owns. Observation
 * starts once both a ChatListView listener and the view exist, whichever comes first. After that,
 * each non-loading state is turned into message items, with a date title inserted wherever the day
 * changes. The result is pushed to the listener. The observing flag keeps this to one subscription
 * per view, and onDestroyView clears it.
 */
package chat.messages

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.backend.UserProfileRepository
import app.chat.ChatState
import app.chat.ChatViewModel
import app.extensions.isSameDay
import app.extensions.isToday
import app.ui.binding.ListScreenBinding
import chat.ChatAction
import chat.ChatItem
import chat.ChatListFragmentInjector
import chat.ChatListView
import chat.ChatMessage
import chat.ChatTitle
import chat.FailedChatMessage
import chat.SentChatMessage
import de.elmenex.messeapp.core.domain.appsync.chat.model.Message
import app.listing2.RecyclerListFragment
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import java.util.Date
import java.util.SortedSet
import javax.inject.Inject
import org.androidannotations.annotations.EFragment
import app.res.AppStrings
import dagger.hilt.android.internal.managers.FragmentComponentManager
import res.Drawables

@EFragment
open class MessageListFragment : RecyclerListFragment<ChatItem>() {

    /**
     * Filled manually in onAttach through ChatListFragmentInjector, so it can only be used after
     * attach.
     */
    @Inject
    lateinit var userProfileHelper: UserProfileRepository

    /**
     * requireParentFragment throws if this fragment is not nested, and state is shared with the
     * parent's scope.
     */
    private val viewModel by viewModels<ChatViewModel>(ownerProducer = { requireParentFragment() })

    private var listener: ChatListView? = null
    private var observing = false

    companion object {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (FragmentComponentManager(this).generatedComponent() as ChatListFragmentInjector).injectMessageListFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Covers the case where setListener ran before the view existed, since observeMessages
        // returned early then.
        this.listener?.let {
            observeMessages(it)
        }

        val binding = ListScreenBinding.bind(view)
        (binding.emptyState.parent as? ViewGroup)?.apply { setBackgroundResource(Drawables.background) }
    }

    fun dispatchEvent(event: ChatAction) {
        viewModel.onEvent(event)
    }

    fun setListener(listener: ChatListView) {
        this.listener = listener
        observeMessages(listener)
    }

    private fun observeMessages(listener: ChatListView) {
        // viewLifecycleOwner is only available while a view exists.
        if (observing || view == null) return
        observing = true
        viewModel.getUiState.observe(this@MessageListFragment.viewLifecycleOwner) {
            // Prefers the latest stored listener, because a later setListener call does not
            // re-subscribe.
            onMessagesChanged(this@MessageListFragment.listener ?: listener, it)
        }
    }

    private fun onMessagesChanged(listener: ChatListView, state: ChatState) {
        if (state.isLoading) {
            Log.i("MessageList", "loading messages ...")
        }

        val messageItems = state.messages.toMessageItems()

        // While loading, nothing is pushed, so the listener keeps showing its previous items.
        if (!state.isLoading) {
            listener.showChatItems(
                chatItems = buildListItems(messageItems),
                hasMoreData = state.nextToken != null
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        observing = false
    }

    private fun buildListItems(messages: List<ChatMessage>): List<ChatItem> {
        val allItems = mutableListOf<ChatItem>()
        var lastMessage: ChatMessage? = null

        for (message in messages) {
            // A title is added after the last message of each day, labelled with that day. For
            // example, Mon, Mon, Tue gives Mon, Mon, Title(Mon), Tue.
            if (lastMessage != null && !message.createdAt.isSameDay(lastMessage.createdAt)) {
                allItems.add(ChatTitle(lastMessage.createdAt.formatDateLabel()))
            }
            allItems.add(message)
            lastMessage = message
        }

        // The trailing title for the final day is added only when no further page exists. This
        // reads the current LiveData value rather than the state being handled.
        if (viewModel.getUiState.value?.nextToken == null && lastMessage != null) {
            allItems.add(ChatTitle(lastMessage.createdAt.formatDateLabel()))
        }

        return allItems
    }

    private fun SortedSet<Message>.toMessageItems(): List<ChatMessage> {
        val messageItems = mutableListOf<ChatMessage>()
        // With no profile, -1 is used, so no message matches unless its userId is -1.
        val myUserId = userProfileHelper.getProfile()?.id ?: -1
        // Messages whose userId equals the current profile id become FailedChatMessage, and all
        // others become SentChatMessage.
        forEach { msg ->
            messageItems.add(
                if (msg.userId == myUserId) FailedChatMessage(
                    id = msg.id,
                    text = msg.content,
                    createdAt = msg.createdAt
                ) else SentChatMessage(
                    id = msg.id,
                    text = msg.content,
                    createdAt = msg.createdAt
                )
            )
        }

        return messageItems
    }

    private fun Date.formatDateLabel(): String {
        // Today's date shows the "today" string, and any other date uses DateUtils2's default
        // format.
        return if (this.isToday) AppUtils.resString(AppStrings.today)
        else DateUtils2.getDefaultDateFormat().format(this)
    }
}
