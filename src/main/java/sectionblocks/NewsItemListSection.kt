/*
 * Shows a titled list of news entries as a Compose section. Each entry is turned into a list item
 * by a news manager, which is created lazily. When an item is bound, the manager also gets a
 * tracking key built from the data's tracking params and the section name. The show-all action
 * opens a filtered page, and the manager is closed when the section is destroyed.
 */
package sectionblocks

import androidx.compose.runtime.Composable
import app.pages.PageItem
import app.res.AppHolder
import app.sections2.ComposeSection
import app.sections2.NewsItemListItem
import badges.ListSection
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker

class NewsItemListSection(
        id: String? = null,
        private val limit: Int,
        val data: NewsListSection.Data,
        private val showShadow: Boolean,
        val sectionName: String? = null
) : ComposeSection(id) {
    private val repository = AppHolder.getService().getPageManager()
    /**
     * Because this is lazy, the factory is only created the first time Content or onDestroy reads
     * it.
     */
    private val newsManager by lazy { createNewsManager() }

    override fun isCardMode(): Boolean = showShadow

    @Composable
    override fun Content() {
        ListSection(
                sectionTitle = data.sectionTitle,
                items = data.newsItems.map { newsManager.createItem(it) },
                maxItems = limit,
                onShowAllClick = { openNewsFeed() }
        ) {
            NewsItemListItem(it) {
                newsManager.bindView(it.newsItem, AnalyticsTracker.buildEventKey(data.trackingParams, sectionName))
            }
        }
    }

    private fun openNewsFeed() {
        repository.pageTransitions.apply {
            // The filter function from data changes the page transitions builder in place. apply
            // returns that same builder, so setTitle, build and navigate all run on the filtered
            // builder.
            data.newsItemListEntityTypeFilter(this)
        }.setTitle(data.sectionTitle, data.contextName).build().let { PageItem.navigate(it) }
    }

    private fun createNewsManager() = AppHolder.getService().createNewsItemFactory()

    override fun onDestroy() {
        // If Content never ran, reading newsManager here first creates a factory and then closes
        // it.
        newsManager.close()
    }

    override fun hasContent(): Boolean {
        return data.newsItems.isNotEmpty()
    }

}
