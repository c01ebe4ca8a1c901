package ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class PageItemFactory @Inject constructor(
    pageItemProvider: Provider<PageItem>
) : PageItemBuilder<PageItemFactory, PageItem>(pageItemProvider) {

    /**
     * A string resource id for the title.
     */
    @StringRes
    var titleResId: Int? = null

    /**
     * A drawable resource id.
     */
    @DrawableRes
    var iconResId: Int? = null

    /**
     * An optional array of filter keys.
     */
    var filterKeys = emptyArray<String>()

    /**
     * A filter specification, internally represented as a map that maps a filterKey string to
     * a list.
     */
    var filters = mutableMapOf<String, MutableList<Any>>()

    /**
     * Copies the factory's current values onto the built item.
     */
    override fun build(): PageItem =
        super.build().also {
            it.filterKeys = filterKeys
            // The same map and array instances are passed, not copies, so later changes on the
            // factory show up in items already built.
            it.filters = filters
            it.titleResId = titleResId
            it.iconResId = iconResId
        }
}
