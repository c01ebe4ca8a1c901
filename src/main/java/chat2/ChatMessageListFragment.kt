/*
 * Shows the messages of one conversation in a reversed vertical list, with the bridge doing the
 * actual loading. createFragment has the bridge build the list fragment and stores it in
 * listFragment. Both loading methods locate that fragment inside the parent chat fragment's child
 * manager and register a callback with the bridge. The callback records whether more pages exist
 * and passes items to the list engine, and applyCounts later reports that flag. bindView and
 * getLayoutRes handle only FailedChatMessage, SentChatMessage and ChatTitle.
 */
package chat2

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bridge.MessageListBridge
import app.extensions.setGone
import app.extensions.setInvisible
import app.extensions.setVisible
import app.list3.ItemCounter
import app.mapping3.ConfigHolder
import app.mapping3.TextPair
import app.pages.PageManager2
import app.res.R
import app.sponsor2.SponsorBannerProvider
import chat.ChatAction
import chat.ChatItem
import chat.ChatTitle
import chat.FailedChatMessage
import chat.SentChatMessage
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerListFragment.LayoutManagerProvider
import app.realm.list.RealmListBase
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList.DataCallback
import de.elmenex.messeapp.core.legacy.tools.DateStyle
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class ChatMessageListFragment @Inject constructor(
    pageManager: PageManager2,
    bannerHandler: SponsorBannerProvider,
    private val messageListFragmentBridge: MessageListBridge,
) : BaseItemList<ChatItem>(pageManager, bannerHandler), LayoutManagerProvider {

    /**
     * Must be set before loadItems, fetchNextPage or findChildListFragment runs. Reading it unset
     * throws UninitializedPropertyAccessException.
     */
    lateinit var parentChatFragmentTag: String
    /**
     * Last value the bridge reported for hasMore; it starts false until the first callback arrives
     * and is reported through applyCounts.
     */
    private var hasMoreData: Boolean = false
    private val tracker = TrackingParams()

    companion object {}

    override fun getTracking(): TrackingParams = tracker

    override fun init() {}
    override fun close() {}

    /**
     * Only registers the callback; this method does not itself trigger a load, and any data
     * arrives when the bridge invokes it.
     */
    override fun loadItems(listener: DataCallback<ChatItem>?, filter: String?) {
        messageListFragmentBridge.setListener(findChildListFragment()) { chatItems, hasMore ->
            hasMoreData = hasMore
            listener?.onDataLoaded(chatItems)
        }
    }

    override fun fetchNextPage(listener: DataCallback<ChatItem>?, filter: String?) {
        // Replaces the callback registered by loadItems and then sends ChatAction.Reset to the
        // same child fragment, so the results of that reset reach the new listener.
        messageListFragmentBridge.setListener(findChildListFragment()) {
            chatItems, hasMore ->
            hasMoreData = hasMore
            listener?.onDataLoaded(chatItems)
        }
        // Runs the child lookup a second time; if the activity or either fragment is missing, null
        // is passed for both calls.
        messageListFragmentBridge.onEvent(findChildListFragment(), ChatAction.Reset)
    }

    override fun getRealmList(): RealmListBase<*, *, *>? = null

    override fun findViewHolderFactory(itemClass: Class<out ChatItem>): ConfigHolder? = null
    override fun buildTextPair(): TextPair = TextPair(null, null)
    fun getHeaderItem(): Void? = null

    override fun getIconRes(itemClass: Class<out ChatItem>): Int = 0

    /**
     * With the initial false, the engine sees no further data until the bridge reports hasMore =
     * true.
     */
    override fun applyCounts(listInfo: ItemCounter) {
        listInfo.changed = hasMoreData
        listInfo.baseCount = data.size
    }

    override fun getLayoutRes(itemClass: Class<out ChatItem>): Int {
        // Checked in this order, so a class that matches more than one branch takes the first
        // match; any other ChatItem subtype throws rather than falling back to a layout.
        return if (FailedChatMessage::class.java.isAssignableFrom(itemClass)) {
            R.layout.item_my_failed_chat_message
        } else if (SentChatMessage::class.java.isAssignableFrom(itemClass)) {
            R.layout.item_my_chat_message
        } else if (ChatTitle::class.java.isAssignableFrom(itemClass)) {
            R.layout.item_chat_title_message
        } else {
            throw IllegalArgumentException("unsupported item class: $itemClass")
        }
    }

    fun bindChatMessageItem(view: View, chatMessageItem: ChatItem) {
    }

    /**
     * reverseLayout = true lays items out from the bottom, so item 0 sits at the bottom of the
     * list. The list uses currentActivity rather than the passed context.
     */
    override fun createLayoutManager(context: Context?): RecyclerView.LayoutManager =
        LinearLayoutManager(currentActivity, RecyclerView.VERTICAL, true)

    override fun bindView(view: View, data: ChatItem) {
        when (data) {
            is FailedChatMessage -> {
                with(data) {
                    val timestamp = view.findViewById<TextView>(R.id.tv_my_message_timestamp)
                    val failedIcon = view.findViewById<ImageView>(R.id.iv_my_message_failed)
                    // true and false both keep the timestamp's space but hide it and show the
                    // icon, with a repeat or send image. null removes the icon entirely and shows
                    // the timestamp.
                    when (failed) {
                        true -> {
                            timestamp.setInvisible()
                            failedIcon.setVisible()
                            failedIcon.setImageResource(R.drawable.ic_repeat_outline)
                        }
                        false -> {
                            timestamp.setInvisible()
                            failedIcon.setVisible()
                            failedIcon.setImageResource(R.drawable.ic_send_chat)
                        }
                        null -> {
                            timestamp.setVisible()
                            failedIcon.setGone()
                        }
                    }
                    view.findViewById<TextView>(R.id.tv_my_message_text).text = text
                    // Always formatted, even when the timestamp view is hidden, so it is correct
                    // as soon as failed becomes null.
                    timestamp.text = DateUtils2.formatDateTime(createdAt, DateStyle.NONE, DateStyle.SHORT)
                }
            }
            is SentChatMessage -> {
                view.findViewById<TextView>(R.id.tv_my_message_text).text = data.text
                view.findViewById<TextView>(R.id.tv_my_message_timestamp).text =
                    DateUtils2.formatDateTime(data.createdAt, DateStyle.NONE, DateStyle.SHORT)
            }
            is ChatTitle -> {
                // Only the text is set; the title layout is expected to contain the same
                // tv_my_message_text id.
                view.findViewById<TextView>(R.id.tv_my_message_text).text = data.title
            }
        }
    }

    override fun getSelectedIds(): MutableSet<Int> = mutableSetOf(R.id.rv_messages)

    override fun createFragment(): Fragment {
        // The created fragment is kept in listFragment.
        listFragment = messageListFragmentBridge.load(buildArguments())
        return listFragment
    }

    /**
     * Looks up the parent chat fragment by tag in the activity, then this list's fragment by
     * fragmentTag in the parent's child manager. It yields null if there is no activity or either
     * tag is not found.
     */
    private fun findChildListFragment() =
        currentActivity?.supportFragmentManager?.findFragmentByTag(parentChatFragmentTag)
            ?.childFragmentManager?.findFragmentByTag(fragmentTag)
}
