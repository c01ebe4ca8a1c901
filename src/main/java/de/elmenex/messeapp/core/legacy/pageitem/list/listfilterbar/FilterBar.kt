/*
 * Keeps a horizontally scrolling bar of filter items where a click marks one item as active and
 * runs that item's own callback. The click stores the item in a state flow. A coroutine started on
 * attach collects that flow while the view tree's lifecycle owner is at least started, and sets
 * each item's active flag. Detaching cancels that coroutine, and the highlight setting decides
 * whether being active also shows as selected.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list.listfilterbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.res.R
import app.ui.binding.FilterBarScrollBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FilterBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Holds the last clicked item and starts as null, so no item is active until the first click.
     */
    private val activeItem = MutableStateFlow<FilterItem?>(null)
    /**
     * Holds only the filter menu from the inflated layout, and both the collector and the
     * highlight loop walk this list.
     */
    private val filterItems = mutableListOf<FilterItem>()
    private val binding: FilterBarScrollBinding

    private var highlightActive = false
    private var activeCollectJob: Job? = null

    init {
        inflate(context, R.layout.filter_bar_scroll, this)
        binding = FilterBarScrollBinding.bind(this)

        val filterMenu = binding.filterMenu
        filterItems.add(filterMenu)
        setupClickListener(filterMenu)
    }

    private fun setupClickListener(item: FilterItem) {
        item.setOnClickListener { onItemClicked(item, it) }
    }

    private fun onItemClicked(item: FilterItem, view: View) {
        activeItem.value = item
        item.onFilterClickListener?.invoke()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val owner = this.findViewTreeLifecycleOwner()
        // Cancels any collector left from an earlier attach, so repeated attaches never run two at
        // once. If no lifecycle owner is found, the job stays null and nothing is collected.
        activeCollectJob?.cancel()
        activeCollectJob = owner?.lifecycleScope?.launch {
            // Marks only the most recently clicked item as active while the owner is started
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                activeItem.collect { activeFilterItem ->
                    filterItems.forEach { filterItem ->
                        filterItem.active = filterItem == activeFilterItem
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        activeCollectJob?.cancel()
        activeCollectJob = null
        super.onDetachedFromWindow()
    }

    fun setFilterMenuIndicatorVisible(visible: Boolean) {
        binding.filterMenu.setFilterIndicatorVisible(visible)
    }

    fun setHighlightActiveButton(highlight: Boolean) {
        highlightActive = highlight
        filterItems.forEach {
            it.highlightOnActive = highlight
        }
    }

    fun setOnFilterMenuClickListener(listener: () -> Unit) {
        binding.filterMenu.onFilterClickListener = listener
    }
}
