/*
 * Shows the current user's conversations as a list and opens one on tap. ConversationAdapter asks
 * the view model to load, the results come back through the observed state, and handleState copies
 * the paging info and items into the adapter. Each row shows the other member's name, the latest
 * message, and a picture or initials.
 */
package conversations

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.backend.UserProfileRepository
import app.conversation2.Conversation2
import app.extensions.setGone
import app.extensions.setTextOrGone
import app.list3.ItemCounter
import app.list3.ListSource
import app.listing.BaseListSource
import app.pages.PageManager2
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.ui.binding.ItemImageTextsBinding
import chat.ChatStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.User
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.view.IconView
import org.androidannotations.annotations.EFragment
import java.util.Locale
import javax.inject.Inject

@EFragment
open class ConversationListFragment : HallPlanEvent<Conversation2>() {

    @Inject
    lateinit var userProfileHelper: UserProfileRepository

    @Inject
    lateinit var pageManager: PageManager2

    init {
        noOptionsMenu = true
    }

    private val viewModel by viewModels<ConversationListViewModel>()
    /**
     * Both hooks return the same adapter instance, so the data and list handling share its hasMore
     * and count fields.
     */
    override fun getDataManager() = lazyAdapter
    override fun getListHelper() = lazyAdapter

    /**
     * It is created on first access. As an inner class, it reads the fragment's injected fields
     * and its view model.
     */
    private val lazyAdapter by lazy { ConversationAdapter() }
    /**
     * Each return to the screen reloads; the first resume after creation skips it, because the list
     * loads then anyway.
     */
    override fun onResume() {
        super.onResume()
        if (!isFragmentResumed()) {
            viewModel.dispatch(ChatStatus.Loading)
        }
    }

    inner class ConversationAdapter : BaseListSource<Conversation2>() {

        var hasMore = false
        var count = 0

        /**
         * This fills the empty-list view: the title and image are hidden, and the subtitle shows
         * the no-conversations text.
         */
        override fun showTooltip(view: View, searchFilter: String?) {
            ItemImageTextsBinding.bind(view).run {
                titleView.setGone()
                subtitleView.setTextOrGone(AppUtils.resStringResolved(StringIds.CHAT_NO_CONVERSATIONS))
                imageView.setGone()
            }
        }

        override fun getLayoutRes(itemClass: Class<out Conversation2>?) = MainResourceIds.view_conversation_item

        private lateinit var userProfileId: String
        override fun bindView(view: View, data: Conversation2) {
            // The id is refreshed on every bind. If the profile has no id, the method returns
            // before touching the row.
            userProfileId = userProfileHelper.getRequiredProfile().id ?: return
            val opponent = findOpponent(data)
            view.findViewById<TextView>(ResourceIdsPrimary.chat_subject)?.text = opponent.name
            view.findViewById<TextView>(ResourceIdsPrimary.chat_message)?.text = data.mostRecentMessage
            view.findViewById<IconView>(ResourceIdsPrimary.user_picture_icon)?.setLogoWithText(opponent.pictureUrl, initials(opponent))
            view.findViewById<ImageView>(ResourceIdsPrimary.new_chat_lamp)

        }

        /**
         * Takes the first letter of the first and last space-separated words, upper-cased. "anna
         * maria lee" gives "AL", "anna" gives "A", and "anna " also gives "A" because the blank
         * last word adds nothing.
         */
        private fun initials(user: User): String {
            if (user.name.isEmpty()) return ""
            val names = user.name.split(" ")

            val first = names.first().first().toString().uppercase(Locale.ROOT)
            val second = if (names.size == 1) {
                ""
            } else {
                names.last().takeIf {
                    it.isNotBlank()
                }?.first()?.toString()?.uppercase(Locale.ROOT).orEmpty()
            }

            return first + second
        }

        override fun applyCounts(listInfo: ItemCounter) {
            // Copies the values handleState last stored. hasMore is true while the state carries a
            // next-page token.
            listInfo.changed = hasMore
            listInfo.baseCount = count
        }

        /**
         * Requires a member whose id differs from the current profile. Clicks rely on bindView
         * having stored that id first.
         */
        private fun findOpponent(it: Conversation2) =
            it.members.first { it.id != userProfileId}

        /**
         * The listener is never called here or in load. Items reach the adapter only through
         * handleState.
         */
        override fun loadAsync(listener: ListSource.ItemsCallback<Conversation2>?, filter: String?) {
            viewModel.dispatch(ChatStatus.Loading)
        }

        override fun load(listener: ListSource.ItemsCallback<Conversation2>?, filter: String?) {
            viewModel.dispatch(ChatStatus.Idle)
        }

        // Not searchable: loading ignores the filter, and the communication centre's tab has no search view.
        override fun isLoading() = false

        override fun onItemClick(view: View, item: Conversation2) {
            // Opens a page for this conversation's id, titled with the other member's name.
            pageManager.pageList.id(item.id).title(findOpponent(item).name).build().open()
        }
    }

    private fun handleState(fragment: ConversationListFragment, state: ConversationListState) {
        val context = fragment.requireContext()
        // This runs before the loading check, so queued messages are shown for loading states too.
        state.showQueued(context)
        val conversations = state.conversations.toList()

        // While loading, the adapter keeps its previous items and counts. They change only when a
        // non-loading state arrives.
        if (!state.isLoading) {
            fragment.lazyAdapter.hasMore = state.nextToken != null
            fragment.lazyAdapter.count = conversations.size
            fragment.adapter?.setItems(conversations)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to the view's lifecycle, so updates stop when the view is destroyed
        // and resume with a new view.
        viewModel.state.observe(viewLifecycleOwner) {
            this@ConversationListFragment.handleState(this, it)
        }
    }
}
