/*
 * Configures SearchPage items. build takes an instance from PageItemBuilder, then copies this
 * provider's search text and mode onto it. defaultTitle returns the event date list title.
 */
package app.eventdate

import app.catalog4.ListFilter
import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class SearchPageProvider @Inject constructor(pageItemProvider: Provider<SearchPage>) : PageItemBuilder<SearchPageProvider, SearchPage>(pageItemProvider) {
    /**
     * Resolved once, when the provider is constructed.
     */
    private val searchTitle = SearchPage.getTitle()
    private var searchText: String? = null
    private var mode = ListFilter.CURATED

    override fun defaultTitle(): String {
        return searchTitle
    }

    override fun build(): SearchPage {
        val searchPage = super.build()
        searchPage.text = searchText
        searchPage.mode = mode
        return searchPage
    }
}
