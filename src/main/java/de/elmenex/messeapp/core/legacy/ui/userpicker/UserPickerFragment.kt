/*
 * Fragment that lets the user search for and pick users, handing all loading and selection to
 * PickUserListViewModel. The list base class calls the inner adapter's load and loadAsync, which
 * only send NextPage or LoadUsers events. Results come back through the view model's state
 * LiveData. Each state first shows its queued messages. Once loading has finished, it passes the
 * current selection to the hosting PickUserActivity and pushes counts and rows into the adapter.
 * Row clicks send ToggleUser events, so checkbox state comes from the view model and not from the
 * view.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.fragment.app.viewModels
import databinding.ItemBadgeBinding
import app.ui.binding.ItemImageTextsBinding
import de.elmenex.messeapp.core.legacy.business.domain.model.User
import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import app.extensions.setGone
import app.extensions.setTextOrGone
import javax.inject.Inject
import app.list3.ItemCounter
import app.list3.ListSource
import app.listing.BaseListSource
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import app.backend.UserProfileRepository
import resources.R
import app.res.StringIds

@EFragment(resName = "fragment_recyclerview")
internal open class UserPickerFragment : PickUserFragmentInjectionBase<SelectableUser>() {

    @Inject
    lateinit var viewModelFactory: PickUserListViewModel.AssistedFactory

    /**
     * The view model is created lazily, on first access. Both fragment arguments must be set by
     * then. A null startPosition is passed through as the limit.
     */
    private val viewModel by viewModels<PickUserListViewModel> {
        PickUserListViewModel.provideFactory(
            assistedFactory = viewModelFactory,
            selectedUsers = selectedUsers.toList(),
            limit = startPosition
        )
    }

    // The search view stays expanded while picking users.
    init {
        searchViewMode = MaterialSearchView.SearchViewMode.ALWAYS_OPEN
    }

    /**
     * This is a lateinit property, so reading it before the argument is injected throws
     * UninitializedPropertyAccessException.
     */
    @FragmentArg
    lateinit var selectedUsers: Array<User>

    @FragmentArg
    @JvmField
    var startPosition: Int? = null

    /**
     * A single lazily created instance acts as both the data manager and the list helper.
     */
    private val adapter2 by lazy {
        UserListAdapter()
    }
    override fun getDataManager() = adapter2
    override fun getListHelper() = adapter2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            state.showQueued(requireContext())

            // This is a mutable copy of the state's rows, which is handed to the list.
            val queriedUsers = state.queriedUsers.toMutableList()
            val queriedUserIds = queriedUsers
                .mapNotNull { user ->
                    user.mergedUser.sotUser?.id
                }
            // While a load is running, neither the activity nor the list is updated, so the
            // previous rows stay on screen; queued messages are still shown.
            if (!state.isLoading) {
                (activity as? PickUserActivity)?.returnSelectedUsers(state.selectedUsers)

                // hasMoreData is stored in the allSelected flag, which applyCounts copies into the
                // counter's changed field.
                adapter2.setAllSelected(state.hasMoreData)
                // For example, 20 queried rows give a baseCount of 20.
                adapter2.setPageSize(queriedUsers.size)
                // If the base adapter is null, the counts are still updated but no rows are set.
                adapter?.setItems(queriedUsers)
            }
        }
    }

    inner class UserListAdapter : BaseListSource<SelectableUser>() {

        override fun getLayoutRes(itemClass: Class<out SelectableUser>?): Int {
            return R.layout.item_badge
        }


        private var allSelected: Boolean = false
        private var pageSize: Int = 0

        override fun applyCounts(listInfo: ItemCounter) {
            // Before the first finished state, this reports false and 0.
            listInfo.changed = allSelected
            listInfo.baseCount = pageSize
        }

        override fun bindView(view: View, data: SelectableUser) {
            val binding = ItemBadgeBinding.bind(view)
            val user = data.mergedUser
            with(binding) {
                // The tag is null when the row has no sotUser.
                root.tag = user.sotUser?.id
                icon.setLogoWithText(user.avatarUrl, EventTextFormatter.initials(user))
                textTitle.text = user.email
                textSubtitle.setTextOrGone(EventTextFormatter.personDisplayName(user))
                // The checkbox only mirrors the model's selection; a tap does not flip it locally.
                checkBox.isChecked = data.selected
            }
        }

        override fun onItemClick(view: View, item: SelectableUser) {
            // Rows without an id are ignored on click.
            item.mergedUser.sotUser?.id?.let { id ->
                viewModel.onEvent(UserPickerEvent.ToggleUser(userId = id))
            }
        }

        override fun load(listener: ListSource.ItemsCallback<SelectableUser>?, filter: String?) {
            // The listener is ignored; new rows arrive through the state LiveData.
            viewModel.onEvent(UserPickerEvent.NextPage(filter))
        }

        override fun loadAsync(listener: ListSource.ItemsCallback<SelectableUser>?, filter: String?) {
            viewModel.onEvent(UserPickerEvent.LoadUsers(filter))
        }

        override fun showTooltip(view: View, searchFilter: String?) {
            val binding = ItemImageTextsBinding.bind(view)

            // userProfileHelper is injected lateinit and must be set before any tooltip is shown.
            if (userProfileHelper.isMatchReady()) {
                super.showTooltip(view, searchFilter)
            } else {
                // Only the hint text is shown while the profile is not ready.
                with(binding) {
                    titleView.setGone()
                    subtitleView.setTextOrGone(AppUtils.res(StringIds.match_profile_not_ready))
                    imageView.setGone()
                }
            }
        }

        fun setPageSize(value: Int) {
            pageSize = value
        }

        fun setAllSelected(selected: Boolean) {
            allSelected = selected
        }
    }

    @Inject lateinit var userProfileHelper: UserProfileRepository

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The back icon finishes the whole activity instead of collapsing the search view.
        searchView.setNavigationIcon(MaterialSearchView.IconType.BACK) { activity?.finish() }
    }

    companion object {

        const val SPAN_COUNT = 8
    }

}
