/*
 * Builds a GlobalSearchTabsPageItem through the base page item builder. It passes tabTypes to the
 * item only when they are set, so a null value leaves the types the item read from the settings.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class GlobalSearchTabsPageItemBuilder @Inject constructor(pageItemProvider: Provider<GlobalSearchTabsPageItem>) :
    PageItemBuilder<GlobalSearchTabsPageItemBuilder, GlobalSearchTabsPageItem>(pageItemProvider) {

    private var tabTypes: List<GlobalSearchListPage.SearchEntityType>? = null

    override fun build(): GlobalSearchTabsPageItem {
        val res = super.build()

        tabTypes?.let { res.setTabTypes(it) }

        return res
    }
}
