/*
 * Shows a searchable list of pickable items and turns user input (search, row tap, back) into
 * ItemPickerAction dispatches on PickItemListViewModel. The view model's state LiveData drives
 * what the adapter shows, and its one-shot events flow closes the activity with either a cancel or
 * a success result. The view model is built from the fragment args plus items the hosting activity
 * put in its intent. The inner adapter reads the view model's current state directly to work out
 * counts, sections and which rows are selected.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.binding.ConstraintItemBinding
import app.ui.binding.FrameTextBinding
import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView
import de.elmenex.messeapp.core.legacy.ui.itempicker.model.PickableItem
import app.extensions.getParcelableArrayListExtraCompat
import app.extensions.isNotNullOrBlank
import app.extensions.setTextOrGone
import app.itempicker.ItemPickerAction
import app.itempicker.PickItemEvent
import app.itempicker.PickItemFilter
import app.itempicker.PickItemListState
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.list3.ListSource
import app.list3.ItemCounter
import app.listing.BaseListSource
import app.listing2.ListUtils
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import app.res.MainResourceIds

@EFragment(resName = "fragment_recyclerview")
open class PickItemListFragment : ComponentFragmentBase<PickableItem>() {

    private var alwaysOpenSearch: Boolean = false

    init {
        // Set in init so the mode is already in place before the base class builds its search
        // view.
        searchViewMode = MaterialSearchView.SearchViewMode.ALWAYS_OPEN
    }

    @FragmentArg
    lateinit var type: PickItemFilter

    @FragmentArg
    fun setAlwaysOpenSearch(value: Boolean) {
        this.alwaysOpenSearch = value
    }

    @FragmentArg
    lateinit var selectedItemIds: Array<String>

    /**
     * A single lazy instance serves as both data manager and list helper, so both roles share the
     * same item count and callbacks.
     */
    private val itemAdapterLazy: PickItemAdapter by lazy { createItemAdapter() }
    private val itemAdapter: PickItemAdapter
        get() = itemAdapterLazy

    private fun createItemAdapter(): PickItemAdapter {
        return PickItemAdapter()
    }

    @Inject
    lateinit var viewModelFactory: PickItemListViewModel.ItemPresenter

    /**
     * The factory runs on the first access of viewModel. By then the args must be injected, or the
     * lateinit type and selectedItemIds throw UninitializedPropertyAccessException.
     */
    private val viewModel by viewModels<PickItemListViewModel> { createViewModelFactory() }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return PickItemListViewModel.provideFactory(
                viewModelFactory,
                type,
                alwaysOpenSearch,
                selectedItemIds.toList(),
                loadProvidedItems()
        )
    }

    /**
     * These items come from the hosting activity's intent, not from the fragment args. If the
     * extra is absent, the result is an empty list.
     */
    private fun loadProvidedItems(): List<PickableItem> {
        return requireActivity().intent.getParcelableArrayListExtraCompat<PickableItem>(
            PICKABLE_ITEM_KEY_PROVIDED_ITEMS,
            PickableItem::class.java
        )?.toList() ?: emptyList()
    }

    override fun getDataManager(): PickItemAdapter {
        return itemAdapter
    }

    override fun getListHelper(): PickItemAdapter {
        return itemAdapter
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The back icon in the search bar dispatches the same ClosePage action as the system back
        // button.
        searchView.setNavigationIcon(MaterialSearchView.IconType.BACK) { sendBackAction() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back does not finish the activity directly. It asks the view model, which answers
        // through events. The callback is tied to the view lifecycle, so it is removed when the
        // view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.dispatch(ItemPickerAction.ClosePage)
            }
        })
        observeViewEffect()
        viewModel.state.observe(viewLifecycleOwner) {
            onItemsChanged(it)
        }
    }

    private fun observeViewEffect(): Job {
        return lifecycleScope.launch {
            // Collection restarts each time the view reaches STARTED and is cancelled at STOPPED,
            // so events are handled only while the view is visible.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { viewEffect: PickItemEvent -> handleViewEffect(viewEffect) }
            }
        }
    }

    private fun sendBackAction() {
        viewModel.dispatch(ItemPickerAction.ClosePage)
    }

    private fun onItemsChanged(state: PickItemListState) {
        // Queued messages are shown on every state, but the list is left unchanged while loading.
        // For example, a non-loading state with 3 queried items sets the count to 3 and then the
        // items.
        state.showQueued(requireContext())
        val items = state.queriedItems.toList()
        if (!state.isLoading) {
            itemAdapter.setItemCount(items.size)
            adapter?.setItems(items)
        }
    }

    private fun handleViewEffect(viewEffect: PickItemEvent) {
        when (viewEffect) {
            // A cancel sets RESULT_CANCELED before finishing. A success hands the ids to
            // PickItemActivity to put them in the result. If the host is another activity, it only
            // finishes.
            PickItemEvent.ClosePageCancel -> {
                activity?.apply {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
            is PickItemEvent.ClosePageSuccess -> {
                (activity as? PickItemActivity)?.returnPickedItems(viewEffect.selectedItemIds)
                activity?.finish()
            }
        }
    }

    inner class PickItemAdapter : BaseListSource<PickableItem>() {

        private var itemCount = 0

        override fun bindView(view: View, data: PickableItem) {
            val binding = ConstraintItemBinding.bind(view)

            binding.detailText.text = data.title
            binding.titleText.setTextOrGone(data.subtitle)
            binding.iconView.visibility =
                    if (data.isSelected()) View.VISIBLE else View.INVISIBLE
        }

        fun setItemCount(itemCount: Int) {
            this.itemCount = itemCount
        }

        override fun getLayoutRes(itemClass: Class<out PickableItem>?): Int {
            return MainResourceIds.pickItemRow
        }

        override fun getDefaultLayoutRes(): Int {
            return MainResourceIds.sectionHeader
        }

        override fun bindText(view: View, title: String, sectionTitleIndex: Int) {
            with(FrameTextBinding.bind(view)) {
                // A blank section title hides the header text.
                textView.setTextOrGone(title.takeIf { it.isNotNullOrBlank() })
            }
        }

        override fun applyCounts(listInfo: ItemCounter) {
            // Counts come from the view model's current queried items, not from the adapter.
            // Outside day entries, sections are keyed by the uppercased first letter using
            // Locale.ROOT, so "apple" and "Avocado" both fall under "A", and an empty title gives
            // a null key.
            val items = viewModel.state.value?.queriedItems ?: emptyList()
            listInfo.baseCount = items.size
            when (this@PickItemListFragment.type) {
                PickItemFilter.EVENT_DATE_DAY -> {
                    // day entries are listed without section titles
                    ListUtils.fillSectionsWithMode(listInfo, items, { null }, ListUtils.SectionMode.NO_SECTIONS)
                }

                else -> {
                    ListUtils.fillSections(listInfo, items) { it.title.firstOrNull()?.toString()?.uppercase(Locale.ROOT) }
                }
            }
        }

        override fun loadAsync(listener: ListSource.ItemsCallback<PickableItem>, filter: String?) {
            // The listener is never called here. Results arrive through the state observer after
            // the view model handles LoadItems with the search text.
            viewModel.dispatch(ItemPickerAction.LoadItems(filter))
        }

        override fun onItemClick(view: View, item: PickableItem) {
            viewModel.dispatch(ItemPickerAction.PickItem(item))
        }
    }

    fun PickableItem.isSelected(): Boolean {
        // Selection is checked against the view model's picked ids. Before any state exists, every
        // row reads as unselected.
        return viewModel.state.value?.pickedItemIds?.contains(this.id) ?: false
    }

    companion object {
        private const val PICKABLE_ITEM_KEY_PROVIDED_ITEMS = "PickItemActivity.ProvidedItems"
    }
}
