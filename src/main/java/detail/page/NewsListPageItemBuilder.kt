/*
 * Builds a NewsListPageItem by copying the id list and the start page index onto the injected
 * instance; build throws when no list was given.
 */
package detail.page

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class NewsListPageItemBuilder @Inject internal constructor(pageItemProvider: Provider<NewsListPageItem>) :
    PageItemBuilder<NewsListPageItemBuilder, NewsListPageItem>(pageItemProvider) {

    private var newsItemIds: List<String>? = null
    private var pageIndex = 0

    override fun build(): NewsListPageItem {
        // Only null is rejected here, so an empty list passes this check.
        if (newsItemIds == null)
            throw IllegalArgumentException("newsItemIds must be set")
        return super.build().apply {
            newsItemIds = this@NewsListPageItemBuilder.newsItemIds!!
            pageIndex = this@NewsListPageItemBuilder.pageIndex
        }
    }

    fun withNewsItemIds(newsItemIds: List<String>) = apply { this.newsItemIds = newsItemIds }

}
