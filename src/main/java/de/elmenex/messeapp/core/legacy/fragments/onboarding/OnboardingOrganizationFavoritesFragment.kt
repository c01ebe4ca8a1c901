/*
 * Shows the onboarding step where the user picks favourite organizations from a tabbed grid, with
 * one page per category. onCreateView groups the view model's organizations by category key, turns
 * each group into a page of GridItem cards and hands the pages to CategoryAdapter, which gives
 * each page its own GridItemAdapter. The selected ids live in the view model's mutable set, and
 * both adapters read that set live when they draw a card. A tap toggles the id in the set, and
 * payload notifications then redraw every copy of that card on all pages. The confirm button
 * completes onboarding and closes the host activity with a result code.
 */
package de.elmenex.messeapp.core.legacy.fragments.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.squareup.picasso.Picasso
import app.ui.binding.MaterialCardBinding
import app.ui.binding.TabPagerBinding5
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.exhibitor2.ExhibitorRealm
import app.extensions.layoutInflater
import app.extensions.setGone
import app.extensions.setVisible
import app.res.ColorValueIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.viewmodel2.OnboardingViewModel

class OnboardingOrganizationFavoritesFragment : OnboardingOrganizationFavoritesFragmentBase() {

	/**
	 * Holds just what one card needs; placeHolderResId is shown when pictureUrl is null or blank.
	 */
	private class GridItem(val id: String, val pictureUrl: String?, val placeHolderResId: Int, val name: String?)

	/**
	 * Scoped to the onboarding navigation graph, so the selected ids are shared with the graph's
	 * other screens.
	 */
	private val viewModel by navGraphViewModels<OnboardingViewModel>(ResourceIdsPrimary.onboarding_graph)

	// Wider screens get an extra column.
	val columnCount by lazy {
		when {
			// For example, a width of 600 gives 3 columns and a width of 720 gives 4.
			AppUtils.getScreenWidth() < 640 -> 3
			else -> 4
		}
	}

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?,
	): View {
		super.onCreateView(inflater, container, savedInstanceState)

		val categories = viewModel.getCategories()

		// A LinkedHashMap keeps the category order, so page index n lines up with categories[n] in
		// bindTabTitle.
		val groupedOrganizations = categories
			.map { it.key to arrayListOf<ExhibitorRealm>() }
			.toMap(LinkedHashMap())

		viewModel.organizationCategories.forEach { organization ->
			organization.subCategories.mapNotNull {
				// Depending on the view model, an organization is filed under the parent category
				// of each subcategory or under the subcategory itself.
				if (viewModel.useParentCategories()) it.category?.parentCategory?.key
				else it.category?.key
			}.forEach {
				// Keys with no matching category are dropped, and an organization is added once
				// per matching subcategory, so it can show up on several pages.
				groupedOrganizations[it]?.add(organization)
			}
		}

		val items = groupedOrganizations.values.map { organizations ->
			organizations.map {
				GridItem(it.getId(), it.logo, ResourceIds.organization_placeholder, it.name)
			}
		}

		val binding = TabPagerBinding5.inflate(inflater, container, false)

		fun onGridItemClicked(item: GridItem) {
			// Toggles membership in the shared set, which the adapters read directly, so no other
			// copy has to be updated.
			if (viewModel.selectedOrganizationIds.contains(item.id)) {
				viewModel.selectedOrganizationIds.remove(item.id)
			} else {
				viewModel.selectedOrganizationIds.add(item.id)
			}

			// The clicked card updates itself; notify every page position that shows the same item.
			// Each in-page position is sent as a payload, which CategoryAdapter forwards to the
			// inner grid.
			items.forEachIndexed { page, pageItems ->
				pageItems.forEachIndexed { position, it ->
					if (it.id == item.id) binding.viewPager.adapter?.notifyItemChanged(page, position)
				}
			}
		}

		fun bindTabTitle(tab: TabLayout.Tab, position: Int) {
			tab.text = categories[position]?.label
		}

		binding.viewPager.adapter = CategoryAdapter(items, viewModel.selectedOrganizationIds, ::onGridItemClicked)
		binding.viewPager.offscreenPageLimit = 3
		TabLayoutMediator(binding.tabLayout, binding.viewPager, ::bindTabTitle).attach()

		fun onConfirmClicked(button: View) {
			viewModel.completeOnboarding()
			// -1 is Activity.RESULT_OK.
			hostActivity.setResult(-1)
			hostActivity.finish()
		}

		binding.titleText.setOnClickListener(::onConfirmClicked)

		// Keep the view below the status bar.
		val statusBarHeight = AppUtils.getStatusBarHeight()
		// A height of zero or less leaves the margin from the layout untouched.
		if (statusBarHeight.toInt() > 0) {
			(binding.iconRight.layoutParams as ConstraintLayout.LayoutParams).topMargin = statusBarHeight.toInt()
		}

		return binding.root
	}

	private inner class CategoryAdapter(
			private val rows: List<List<GridItem>>,
			private val selectedGridItemIds: Collection<String>,
			private val onItemCheckedChange: (GridItem) -> Unit
	) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

		inner class CategoryViewHolder(rootView: View, val recycler: RecyclerView) : RecyclerView.ViewHolder(rootView)

		override fun getItemCount() = rows.size

		/**
		 * Each page is a plain RecyclerView with padding and clipToPadding off, laid out as a grid
		 * of columnCount columns.
		 */
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
			val padding = AppUtils.dpToPx(8f)
			val view = RecyclerView(parent.context).apply {
				layoutParams = ViewPager.LayoutParams()
				setPadding(padding, padding, padding, padding)
				clipToPadding = false

				layoutManager = GridLayoutManager(parent.context, columnCount)
			}
			return CategoryViewHolder(view, view)
		}

		override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
			// Every full bind attaches a new inner adapter, which redraws all cards on that page,
			// images included.
			holder.recycler.adapter = GridItemAdapter(rows[position], selectedGridItemIds, onItemCheckedChange)
		}

		override fun onBindViewHolder(holder: CategoryViewHolder, position: Int, payloads: MutableList<Any>) {
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads)
			} else {
				// Each payload is an in-page position sent by onGridItemClicked. Forwarding a
				// non-empty payload makes the grid refresh only the selection state rather than
				// rebinding the whole card.
				payloads.forEach { holder.recycler.adapter?.notifyItemChanged(it as Int, Unit) }
			}
		}
	}

	private inner class GridItemAdapter(
			val items: List<GridItem>,
			private val selectedGridItemIds: Collection<String>,
			val onItemClickListener: (GridItem) -> Unit,
	) : RecyclerView.Adapter<GridItemAdapter.GridItemViewHolder>() {

		inner class GridItemViewHolder(val binding: MaterialCardBinding) : RecyclerView.ViewHolder(binding.root) {

			init {
				binding.card.setOnClickListener {
					// The clicked card refreshes its own state here right away, after the toggle.
					val item = items[bindingAdapterPosition]
					onItemClickListener(item)
					binding.bindItemState(item.id)
				}
			}
		}

		override fun getItemCount() = items.size

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridItemViewHolder {
			val binding = MaterialCardBinding.inflate(parent.layoutInflater, parent, false)
			return GridItemViewHolder(binding)
		}

		fun MaterialCardBinding.bindItemState(itemId: String) {
			// Selected cards get a 2 dp stroke, a visible check mark and the selected text colour;
			// other cards reset all three, so reused holders carry no stale state.
			if (selectedGridItemIds.contains(itemId)) {
				card.strokeWidth = AppUtils.dpToPx(2f)
				imgCheck.setVisible()
				label.setTextColor(AppUtils.resColor(ColorValueIds.item_text_selected))
			} else {
				card.strokeWidth = 0
				imgCheck.setGone()
				label.setTextColor(AppUtils.resColor(ColorValueIds.item_text_default))
			}
		}

		override fun onBindViewHolder(holder: GridItemViewHolder, position: Int) {
			val item = items[position]

			val url = item.pictureUrl

			// A null or blank URL falls back to the placeholder, and any other URL is loaded by
			// Picasso into iconEnd.
			if (url.isNullOrBlank()) {
				holder.binding.iconEnd.setImageResource(item.placeHolderResId)
			} else {
				Picasso.with(holder.binding.root.context)
					.load(url)
					.into(holder.binding.iconEnd)
			}
			holder.binding.label.text = item.name
			holder.binding.bindItemState(item.id)
		}

		override fun onBindViewHolder(holder: GridItemViewHolder, position: Int, payloads: MutableList<Any>) {
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads)
			} else {
				// A payload update only redraws the selection state, so the image is not loaded
				// again and the label is not reset.
				holder.binding.bindItemState(items[position].id)
			}
		}
	}
}
