/*
 * Builds NewsDetailItem pages, which need an id set with withNewsItemId before build. build writes
 * that id into the item's entityId.
 */
package news

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class NewsItemBuilder @Inject constructor(
    pageItemProvider: Provider<NewsDetailItem>
) : PageItemBuilder<NewsItemBuilder, NewsDetailItem>(pageItemProvider) {

    private var newsItemId: String? = null

    override fun build(): NewsDetailItem {
        val item = super.build()
        // Runs after the base build and throws IllegalArgumentException with this message when no
        // id was given.
        val itemId = requireNotNull(newsItemId) { "news item id must be set" }
        item.entityId = itemId
        return item
    }

    /**
     * Returns the builder so calls can be chained, and a later call replaces the earlier id.
     */
    fun withNewsItemId(newsItemId: String): NewsItemBuilder {
        this.newsItemId = newsItemId
        return this
    }
}
