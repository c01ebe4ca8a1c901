/*
 * Gives ListSource and ListTouchHelper.Callbacks fixed defaults, so a subclass only overrides what
 * it uses. Most hooks do nothing or return null, zero, an empty set or a generic icon. load throws
 * unless it is overridden, and showTooltip fills an empty-state view, switching its text and icon
 * on whether a search filter is active.
 */
package app.listing

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import app.extensions.setImageResOrGone
import app.extensions.setTextOrGone
import app.list3.ListSource
import app.mapping3.ConfigHolder
import app.res.ResourceIds
import app.res.StringIds
import app.ui.binding.ItemImageTextsBinding
import de.elmenex.messeapp.core.legacy.listengine.recycler.ListTouchHelper
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter
import de.elmenex.messeapp.core.legacy.tools.AppUtils

/**
 * A [ListSource] base implementation that defines defaults where none of the properties are really needed.
 */
@StabilityInferred(parameters = 2)
abstract class BaseListSource<T> : ListSource<T>, ListTouchHelper.Callbacks<T> {


    override fun close() {}

    override fun load(listener: ListSource.ItemsCallback<T>?, filter: String?) {
        // A list that calls load has to override it, or this error is thrown.
        throw NotImplementedError("fetchNextPage must be implemented for paginated lists")
    }
    override fun handleAction(optionsId: Int, data: T?, callback: SectionedListAdapter.ReloadCallback?) {}

    override fun getEmptyState(): Nothing? = null

    override fun showTooltip(view: View, searchFilter: String?) {
        val binding = ItemImageTextsBinding.bind(view)
        // A null or blank filter counts as no search. For "  " the title and icon are hidden and
        // only the general empty subtitle is shown.
        val isSearchState = !searchFilter.isNullOrBlank()
        val title = if (isSearchState) AppUtils.resString(StringIds.search_empty_mesageTitle)
                    else null
        val subtitle = if (isSearchState) AppUtils.resString(StringIds.search_empty_mesage_sub)
                       else AppUtils.resString(StringIds.general_emptylist_sub)
        // With no icon, setImageResOrGone hides the image view, just as a null title hides the
        // title view.
        val iconId = if (isSearchState) ResourceIds.content_search_icon else null

        binding.titleView.setTextOrGone(title)
        binding.subtitleView.setTextOrGone(subtitle)
        binding.imageView.setImageResOrGone(iconId)
    }

    override fun bindText(view: View, title: String, sectionTitleIndex: Int) {}
    override fun getSelectedIds(): Set<Int> = emptySet()
    override fun getViewId(options: RecyclerOptions?, data: T?): Int = 0
    override fun getSandwichSponsor(): Nothing? = null
    override fun findViewHolderFactory(itemClass: Class<out T>): ConfigHolder = ConfigHolder.create()
    override fun getSplashSponsor(): Nothing? = null
    override fun getDefaultLayoutRes(): Int = 0
    /**
     * Every item class gets the same exclamation icon unless this is overridden.
     */
    override fun getIconRes(itemClass: Class<out T>?): Int = ResourceIds.exclamation_icon
    override fun init() {}
    override fun getErrorState(): Nothing? = null
    /**
     * Reports loading by default, so a subclass that finishes loading has to override this.
     */
    override fun isLoading(): Boolean = true
    override fun getTabBarSponsor(): Nothing? = null

}
