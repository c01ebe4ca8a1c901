/*
 * Shows the user's interests as tabbed pages of exhibitor cards in a grid, and lets the user
 * toggle whether each card is selected. State from the activity-scoped profile view model reaches
 * onProfileChanged, which groups the profile's interests into pages through the fragment-scoped
 * repository and installs GroupPagerAdapter and a tab mediator. Each page is a RecyclerView whose
 * InterestItemAdapter draws the cards and marks those whose id is in selectedFavorites. A click
 * goes to the view model as an event, the clicked card redraws itself, and copies of the same item
 * on other pages are refreshed through payload-only rebinds.
 */
package profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.exhibitor2.ExhibitorRealm
import app.extensions.layoutInflater
import app.extensions.setGone
import app.extensions.setVisible
import app.profile.edit.EditUserProfilePageState
import app.profile.edit.ProfileEvent
import app.res.ColorValueIds
import app.res.ResourceIds
import app.res.StringIds
import app.ui.binding.AppBarPagerBinding
import app.ui.binding.MaterialCardBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.squareup.picasso.Picasso
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileViewModel

class InterestsFragment : InterestsFragmentBase() {
    private val profileViewModel by activityViewModels<EditUserProfileViewModel>()
    private val interestsViewModel by viewModels<InterestRepository>()
    /**
     * Computed once per fragment instance on first access, so every page's grid uses the same
     * count: a width of 600 gives 3 columns and 800 gives 4.
     */
    val columnCount by lazy { computeColumnCount() }

    /**
     * Holds the last applied state so that repeated emissions carrying an equal profile do not
     * rebuild the pager; it is cleared in onCreateView so a new view is always filled.
     */
    private var lastState: EditUserProfilePageState? = null
    /**
     * Kept so the previous mediator can be detached before a new one is attached to the same tabs
     * and pager.
     */
    private var tabMediator: TabLayoutMediator? = null

    // Narrow screens get one column less
    private fun computeColumnCount() = if (AppUtils.getScreenWidth() < 640) 3 else 4

    private fun onProfileChanged(binding: AppBarPagerBinding, uiState: EditUserProfilePageState) {
        val user = uiState.userProfile
        // An equal profile means nothing visible changed; returning here keeps the current page
        // and scroll position instead of replacing the adapter.
        if (user == lastState?.userProfile) {
            return
        }
        lastState = uiState

        // Each map value pairs a tab title with that tab's exhibitors; the order of values decides
        // both page order here and tab titles in configureTab.
        val interestsMap = interestsViewModel.getCategoriesByInterest(user.interests)
        val itemGroups = interestsMap.values.map { pair: Pair<String, List<ExhibitorRealm>> ->
            pair.second.map {
                GridItem(
                    id = it.id,
                    pictureUrl = it.logo,
                    placeholderResId = ResourceIds.ic_program_item_placeholder,
                    name = it.name,
                )
            }
        }

        when {
            // With no groups the empty-state layout replaces the pager and tabs.
            interestsMap.values.isEmpty() -> {
                binding.innerBinding.layout.setVisible()
                binding.contentLayout.setGone()
            }
            else -> {
                binding.innerBinding.layout.setGone()
                binding.contentLayout.setVisible()

                binding.label.text = AppUtils.resString(StringIds.interestsLabel).uppercase()
                // The same selectedFavorites collection is handed to every page adapter, and
                // selection is read from it each time a card is bound.
                binding.viewPager.adapter = GroupPagerAdapter(
                    groups = itemGroups,
                    selectedIds = profileViewModel.selectedFavorites,
                    onItemCheckedChange = { gridItem ->
                        onGridItemClicked(binding, itemGroups, gridItem)
                    }
                )
                binding.viewPager.offscreenPageLimit = 3
                // Without detaching, the old mediator would keep listening to the pager alongside
                // the new one.
                tabMediator?.detach()
                tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                    configureTab(interestsMap, tab, position)
                }.also { it.attach() }
            }
        }
    }

    private fun onGridItemClicked(
        binding: AppBarPagerBinding,
        itemGroups: List<List<GridItem>>,
        gridItem: GridItem
    ) {
        profileViewModel.handle(ProfileEvent.ExhibitorClicked(gridItem.id))

        // The same item may appear on other pages; refresh its selection state there
        val currentItem = binding.viewPager.currentItem
        // Example: pages [[a,b],[c,a]], current page 0, click on a gives pairs (0,0) and (1,1);
        // page 0 is dropped because its card already redrew itself, so page 1 is notified with
        // payload 1.
        itemGroups.mapIndexed { index, items ->
            index to items.indexOfFirst { item -> item.id == gridItem.id }
        }.filter { (index, itemIndex) ->
            index != currentItem && itemIndex >= 0
        }.toMap().forEach { (index, itemIndex) ->
            binding.viewPager.adapter?.notifyItemChanged(index, itemIndex)
        }
    }

    private fun configureTab(
        interestsMap: Map<*, Pair<String, List<ExhibitorRealm>>>,
        tab: TabLayout.Tab,
        position: kotlin.Int,
    ) {
        // Position indexes the map values in the same order used to build itemGroups, so the tab
        // title matches its page.
        tab.text = interestsMap.values.toList()[position].first
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = AppBarPagerBinding.inflate(inflater, container, false)
        lastState = null
        // Bound to the view lifecycle, so the observer and the binding it captures go away with
        // this view.
        profileViewModel.uiState.observe(viewLifecycleOwner) {
            onProfileChanged(binding, it)
        }

        return binding.root
    }

    private inner class GroupPagerAdapter(
        private val groups: List<List<GridItem>>,
        private val selectedIds: Collection<String>,
        private val onItemCheckedChange: (GridItem) -> Unit,
    ) : RecyclerView.Adapter<GroupPagerAdapter.GroupViewHolder>() {
        /**
         * Each page is a bare RecyclerView; the bottom padding together with clipToPadding false
         * lets the last row scroll clear of whatever covers the bottom of the screen.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            val padding = AppUtils.dpToPx(8f)
            val paddingBottom = AppUtils.dpToPx(80f)

            val recyclerView = RecyclerView(parent.context).apply {
                layoutParams = ViewPager.LayoutParams()
                setPadding(padding, padding, padding, paddingBottom)
                clipToPadding = false
                layoutManager = GridLayoutManager(parent.context, columnCount)
            }

            return GroupViewHolder(recyclerView, recyclerView)
        }

        override fun getItemCount(): kotlin.Int = groups.size

        override fun onBindViewHolder(holder: GroupViewHolder, position: kotlin.Int) {
            // A full bind replaces the page's inner adapter, so all of that page's cards are
            // rebuilt from its group.
            holder.recycler.adapter = InterestItemAdapter(
                items = groups[position],
                selectedIds = selectedIds,
                onItemClickListener = onItemCheckedChange
            )
        }

        override fun onBindViewHolder(
            holder: GroupViewHolder,
            position: kotlin.Int,
            payloads: MutableList<Any>
        ) {
            when {
                // With no payload RecyclerView's default falls back to the full bind; otherwise
                // the first payload is the item index inside this page, set by onGridItemClicked.
                payloads.isEmpty() -> super.onBindViewHolder(holder, position, payloads)
                else -> {
                    val itemIndex = payloads.first() as kotlin.Int
                    // The Unit payload makes the inner adapter take its selection-only path
                    // instead of reloading the image and label.
                    holder.recycler.adapter?.notifyItemChanged(itemIndex, Unit)
                }
            }
        }


        inner class GroupViewHolder(
            rootView: android.view.View,
            val recycler: RecyclerView,
        ) : RecyclerView.ViewHolder(rootView)
    }

    private inner class InterestItemAdapter(
        val items: List<GridItem>,
        private val selectedIds: Collection<String>,
        val onItemClickListener: (GridItem) -> Unit,
    ) : RecyclerView.Adapter<InterestItemAdapter.ItemViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: kotlin.Int
        ): ItemViewHolder {
            val binding = MaterialCardBinding.inflate(parent.layoutInflater, parent, false)
            return ItemViewHolder(binding)
        }

        override fun getItemCount(): kotlin.Int = items.size

        override fun onBindViewHolder(holder: ItemViewHolder, position: kotlin.Int) {
            val item = items[position]
            item.pictureUrl.let {
                // A null or blank URL shows the placeholder instead of asking Picasso to load it.
                if (it.isNullOrBlank()) {
                    holder.binding.iconEnd.setImageResource(item.placeholderResId)
                } else {
                    Picasso.with(holder.binding.root.context).load(it).into(holder.binding.iconEnd)
                }
            }
            holder.binding.label.text = item.name
            holder.binding.bindSelection(item.id)
        }

        override fun onBindViewHolder(
            holder: ItemViewHolder,
            position: kotlin.Int,
            payloads: MutableList<Any>,
        ) {
            when {
                // Any payload means only selection changed, so the image and text are left as they
                // are.
                payloads.isEmpty() -> super.onBindViewHolder(holder, position, payloads)
                else -> {
                    holder.binding.bindSelection(items[position].id)
                }
            }
        }

        fun MaterialCardBinding.bindSelection(
            itemId: String,
        ) {
            when {
                // Selected cards get a 2dp stroke, a visible check mark and the selected text
                // colour; all others reset all three, which matters because holders are reused.
                itemId in selectedIds -> {
                    card.strokeWidth = AppUtils.dpToPx(2f)
                    imgCheck.setVisible()
                    label.setTextColor(AppUtils.resColor(ColorValueIds.selectedTextColor))
                }
                else -> {
                    card.strokeWidth = 0
                    imgCheck.setGone()
                    label.setTextColor(AppUtils.resColor(ColorValueIds.defaultTextColor))
                }
            }
        }


        inner class ItemViewHolder(
            val binding: MaterialCardBinding
        ) : RecyclerView.ViewHolder(binding.root) {
            init {
                // One listener per holder; the item is looked up at click time from the holder's
                // current position, not captured at bind time.
                binding.card.setOnClickListener(::onItemClicked)
            }

            private fun onItemClicked(
                view: View,
            ) {
                val item = items[bindingAdapterPosition]
                onItemClickListener(item)

                // Redraws the selection after the listener ran, so this card shows whatever the
                // listener changed in selectedIds.
                binding.bindSelection(item.id)
            }
        }
    }

    /**
     * Holds only what a card needs, copied from each ExhibitorRealm: id for selection and lookup,
     * an optional logo URL with its fallback drawable, and the label text.
     */
    private inner class GridItem(
        val id: String,
        val pictureUrl: String?,
        val placeholderResId: kotlin.Int,
        val name: String?,
    )

    companion object {
        fun newInstance() = InterestsFragment()
    }
}
