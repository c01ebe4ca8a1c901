package sectionblocks

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.catalog.CategoryType
import app.exhibitor3.NewsItemFactory
import app.news.NewsItem
import app.pages.PageItem
import app.pages.PageManager2
import app.res.AppHolder
import app.sections2.ComposeSection
import badges.toPlaceholderBadge
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker

internal class NewsItemLargeCardSection(
        id: String? = null,
        private val limit: Int,
        private val data: NewsListSection.Data2,
        private val sashIconResId: Int?,
        private val sashColor: Int?,
        private val textColor: Int?,
        private val subtitleColor: Int?,
        private val showShadow: Boolean,
        private val sectionName: String? = null
) : ComposeSection(id) {

    private val navigator: PageManager2 = AppHolder.service.pageManager()
    /**
     * The factory is fetched lazily on the first getTracker() call, and onCreate makes that call.
     */
    private val tracker: Lazy<NewsItemFactory> = lazy { createNewsItemFactory() }

    /**
     * Card framing follows the showShadow flag.
     */
    override fun isCardMode() = showShadow

    override fun onCreate() {
        super.onCreate()
        getTracker().close()
    }

    /**
     * An empty news list means no content, whatever the limit.
     */
    override fun hasContent(): Boolean = data.newsItems.isNotEmpty()

    @Composable
    override fun Content() {
        val context = LocalContext.current
        // Category badges are loaded per news item through the category loader, using NEWS
        // categories.
        newsItemLargeCardSectionContent(
            data = data,
            limit = limit,
            onNewsItemClicked = { newsItem -> onNewsItemClicked(newsItem) },
            showDetailSheet = { showDetailSheet() },
            sashIconResId = sashIconResId,
            sashColor = sashColor,
            textColor = textColor,
            subtitleColor = subtitleColor,
            mapCategoryLabels = { newsItem ->
                AppHolder.service.categoryLoader()
                    .loadCategories(newsItem.categoryBindings, CategoryType.NEWS)
                    .map { it.toPlaceholderBadge() }
            }
        )
    }

    private fun createNewsItemFactory() = AppHolder.service.newsItemFactory()

    private fun getTracker() = tracker.value

    private fun onNewsItemClicked(newsItem: NewsItem) {
        // The event key combines the block's tracking parameters with sectionName, which may be
        // null.
        getTracker().bindView(newsItem, AnalyticsTracker.buildEventKey(data.trackingParams, sectionName))
    }

    private fun showDetailSheet() {
        navigator.pageTransitions.apply {
            // The filter runs on the transitions builder before newsList builds the page, so its
            // settings apply to the opened list.
            data.newsItemListEntityTypeFilter(this)
            PageItem.openPage(
                newsList(
                    data.sectionTitle,
                    data.contextName
                ).build())
        }
    }
}
