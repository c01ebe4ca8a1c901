/*
 * Shows a checkbox list of the top-level interest categories that the user can select or deselect.
 * A tap anywhere on a row flips its checkbox and recolours its label. The adapter's callback then
 * selects or deselects the category as a root interest in the view model. The title acts as the
 * continue control: it is enabled only while at least one root interest is selected, and tapping
 * it calls navigateNext. Subclasses provide the view model and adjust the layout in bindLayout,
 * which runs after all of this setup.
 */
package de.elmenex.messeapp.core.legacy.fragments.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Category
import app.ui.binding.CheckBoxRowBinding
import app.ui.binding.GroupListBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.extensions.layoutInflater
import app.res.ColorValueIds
import app.res.ResourceIdsPrimary
import app.ui.BackNavigationFragment
import app.viewmodel2.MatchInterestsViewModel

abstract class CategoryListFragment : BackNavigationFragment() {
    /**
     * Row state is read from the view model on each bind. Changes are reported through
     * categoryCheckedListener and are not stored in the adapter.
     */
    inner class CategoryListAdapter(private val categories: List<Category>,
                              private val categoryCheckedListener: (category: Category, checked: Boolean) -> Unit)
        : RecyclerView.Adapter<CategoryRowHolder>() {
        override fun getItemCount() = categories.size

        private val selectedTextColor = AppUtils.resColor(ColorValueIds.categorySelectedText)
        private val unselectedTextColor = AppUtils.resColor(ColorValueIds.categoryUnselectedText)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryRowHolder {
            val binding = CheckBoxRowBinding.inflate(parent.layoutInflater, parent, false)
            return CategoryRowHolder(binding)
        }

        /**
         * The checkbox is flipped first, and the new value then drives both the label colour and
         * the reported state. A checked box, for example, reports true and gets the selected
         * colour.
         */
        private fun onRowClicked(binding: CheckBoxRowBinding, category: Category, v: View) {
            binding.checkBox.isChecked = !binding.checkBox.isChecked
            if (binding.checkBox.isChecked) {
                binding.label.setTextColor(selectedTextColor)
            } else {
                binding.label.setTextColor(unselectedTextColor)
            }
            categoryCheckedListener(category, binding.checkBox.isChecked)
        }

        override fun onBindViewHolder(holder: CategoryRowHolder, position: Int) {
            val category = categories[position]
            val binding = holder.binding

            binding.label.text = category.label

            /* Update UI to reflect the currently selected state of the row. */
            val selected = categoryViewModel.isRootInterestSelected(category)
            binding.label.setTextColor(if (selected) selectedTextColor else unselectedTextColor)
            binding.checkBox.isChecked = selected

            // The listener is replaced on every bind, so a recycled row always reports the
            // category it currently shows. Clicks go on the whole row, not only on the checkbox.
            binding.root.setOnClickListener { onRowClicked(binding, category, it) }
        }
    }

    class CategoryRowHolder(val binding: CheckBoxRowBinding) : RecyclerView.ViewHolder(binding.root)

    abstract fun bindLayout(binding: GroupListBinding)

    abstract val categoryViewModel: MatchInterestsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val binding = GroupListBinding.inflate(inflater, container, false)

        binding.title.setOnClickListener {
            navigateNext()
        }
        // Disabled at first unless root interests were already chosen earlier.
        binding.title.isEnabled = categoryViewModel.rootInterests.isNotEmpty()

        // The false argument is passed to fetchInterests here, while the chip fragment calls it
        // with no argument.
        val dataSet = categoryViewModel.fetchInterests(false)

        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = CategoryListAdapter(dataSet) { category, checked ->
            if (checked) {
                categoryViewModel.selectRootInterest(category)
            } else {
                categoryViewModel.deselectRootInterest(category)
            }
            // Checked again after each toggle, so deselecting the last category disables the
            // title.
            binding.title.isEnabled = categoryViewModel.rootInterests.isNotEmpty()
        }

        val statusBarHeight = AppUtils.getStatusBarHeight()
        // Moves the end image below the status bar only when a positive height is reported.
        if (statusBarHeight > 0) {
            (binding.imageEnd.layoutParams as ConstraintLayout.LayoutParams).topMargin = statusBarHeight
        }

        bindLayout(binding)

        return binding.root
    }

    /**
     * Open so that subclasses can send the user somewhere other than the next onboarding step.
     */
    protected open fun navigateNext() {
        findNavController().navigate(ResourceIdsPrimary.nextOnboardingStep)
    }
}
