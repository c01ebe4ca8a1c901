/*
 * Builds a NewsItemPageItem from the injected provider and copies in the id passed to
 * withNewsItemId; build throws when no id was set.
 */
package detail.page

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class NewsItemPageItemBuilder @Inject internal constructor(pageItemProvider: Provider<NewsItemPageItem>) :
    PageItemBuilder<NewsItemPageItemBuilder, NewsItemPageItem>(pageItemProvider) {

    private var newsItemId: String? = null

    override fun build(): NewsItemPageItem {
        // This check runs before super.build(), so no page item is obtained from the provider when
        // the id is missing.
        if (newsItemId == null)
            throw IllegalArgumentException("newsItemId must be set")
        return super.build().apply {
            newsItemId = this@NewsItemPageItemBuilder.newsItemId!!
        }
    }

    fun withNewsItemId(newsItemId: String) = apply { this.newsItemId = newsItemId }

}
