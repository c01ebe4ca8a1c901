/*
 * Shows a tabbed picker of interests. Each top-level category from the view model gets one pager
 * page, and that page holds a scrollable group of chips for the category's child categories.
 * Toggling a chip adds or removes that child as a sub-interest in the view model and re-styles the
 * chip. The label is enabled only while at least one sub-interest is selected. Subclasses supply
 * the view model and finish the layout in bindLayout, which is called last, after the pager, tabs
 * and insets are set up.
 */
package de.elmenex.messeapp.core.legacy.fragments.onboarding

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.catalog.Category
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding.ChipBinding
import databinding.TabPagerBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.extensions.layoutInflater
import app.res.ColorValueIds
import app.ui.BackNavigationFragment
import app.viewmodel2.MatchInterestsViewModel

abstract class BaseChipCategoryFragment : BackNavigationFragment() {
    /**
     * Adapter over the top-level categories, one page per category. Check changes go to
     * categoryCheckedListener, and the outer fragment turns them into view model updates.
     */
    private inner class ChipCategoryAdapter(
        private val categories: List<Category>,
        private val categoryCheckedListener: (childCategory: Category, checked: Boolean) -> Unit
    ) : RecyclerView.Adapter<ChipCategoryAdapter.ChipGroupHolder>() {
        inner class ChipGroupHolder(rootView: View, val chipGroup: ChipGroup) : RecyclerView.ViewHolder(rootView)

        override fun getItemCount() = categories.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipGroupHolder {
            // The same 16 dp inset is used vertically on the scroll view and horizontally on the
            // chip group, so chips sit 16 dp from every edge of the page.
            val padding = AppUtils.dpToPx(16f)

            val scrollView = NestedScrollView(parent.context)
            scrollView.layoutParams = ViewPager.LayoutParams()
            scrollView.setPadding(0, padding, 0, padding)
            // With clipToPadding off, chips stay drawn while they scroll through the top and
            // bottom padding instead of being cut off at the inset.
            scrollView.clipToPadding = false

            val chipGroup = ChipGroup(parent.context)
            chipGroup.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            chipGroup.setPadding(padding, 0, padding, 0)

            scrollView.addView(chipGroup)

            return ChipGroupHolder(scrollView, chipGroup)
        }

        /**
         * Reads the chip's current checked state, so call it only after that state is set. A
         * checked chip gets a stroke twice as wide (2 dp against 1 dp) plus the accent stroke
         * colour and black text.
         */
        private fun applyChipStyle(chip: Chip) {
            if (chip.isChecked) {
                chip.chipStrokeColor = ColorStateList.valueOf(checkedStrokeColor)
                chip.chipStrokeWidth = checkedStrokeWidth
                chip.setTextColor(checkedTextColor)
            } else {
                chip.chipStrokeColor = ColorStateList.valueOf(uncheckedStrokeColor)
                chip.chipStrokeWidth = uncheckedStrokeWidth
                chip.setTextColor(uncheckedTextColor)
            }
        }

        override fun onBindViewHolder(holder: ChipGroupHolder, position: Int) {
            val category = categories[position]

            // Holders are recycled between pages, so the old category's chips must be removed
            // first or they would pile up beside the new ones.
            holder.chipGroup.removeAllViews()
            for (child in category.childCategories) {
                val binding = ChipBinding.inflate(holder.chipGroup.layoutInflater, holder.chipGroup, false)

                binding.chip.text = child.label
                // The checked state is set before the listener is attached, so restoring the saved
                // selection never fires categoryCheckedListener or writes back to the view model.
                binding.chip.isChecked = categoryViewModel.containsSubInterest(child)
                binding.chip.setTypeface(binding.chip.typeface, Typeface.BOLD)

                applyChipStyle(binding.chip)

                // The view model is updated first and the style second. The style follows whatever
                // isChecked now holds.
                binding.chip.setOnCheckedChangeListener { buttonView, isChecked ->
                    categoryCheckedListener(child, isChecked)
                    applyChipStyle(binding.chip)
                }

                holder.chipGroup.addView(binding.chip)
            }
        }
    }

    /**
     * These are resolved once, when the class is first used, and shared by every instance. The dp
     * values become pixels using the density at that moment.
     */
    companion object {
        val checkedTextColor = Color.BLACK
        val uncheckedTextColor = Color.parseColor("#7A8299")

        val checkedStrokeColor = AppUtils.resColor(ColorValueIds.chipCheckedStroke)
        val uncheckedStrokeColor = Color.parseColor("#C4C4C4")

        val checkedStrokeWidth = AppUtils.dpToPx(2f).toFloat()
        val uncheckedStrokeWidth = AppUtils.dpToPx(1f).toFloat()
    }

    abstract fun bindLayout(binding: TabPagerBinding)

    abstract val categoryViewModel: MatchInterestsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The same list feeds both the adapter and the tab titles, so tab positions line up with
        // page positions.
        val loadedCategories = categoryViewModel.fetchInterests()

        val binding = TabPagerBinding.inflate(inflater, container, false)

        val adapter = ChipCategoryAdapter(loadedCategories) { childCategory, checked ->
            if (checked) {
                categoryViewModel.addSubInterest(childCategory)
            } else {
                categoryViewModel.removeSubInterest(childCategory)
            }
            // Re-evaluated after every toggle, so the label becomes disabled when the last
            // selected chip is unchecked.
            binding.label.isEnabled = categoryViewModel.selectedSubInterests().isNotEmpty()
        }
        binding.viewPager.adapter = adapter
        // Keeps neighbouring pages built, so their chip groups aren't rebuilt on every swipe.
        binding.viewPager.offscreenPageLimit = 3

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = loadedCategories[position]?.label
        }.attach()

        // The initial enabled state matches any selection already held in the view model before
        // the user touches a chip.
        binding.label.isEnabled = categoryViewModel.selectedSubInterests().isNotEmpty()

        val statusBarHeight = AppUtils.getStatusBarHeight()
        // Pushes the end image below the status bar. When the height reads as 0 or less, the
        // layout's own margin is kept.
        if (statusBarHeight > 0) {
            (binding.imageEnd.layoutParams as ConstraintLayout.LayoutParams).topMargin = statusBarHeight
        }

        bindLayout(binding)

        return binding.root
    }
}
