/*
 * Shows news items as a horizontal carousel of large cards, with a header button that opens the
 * full news list. The section class owns navigation and tracking: item clicks are bound through a
 * lazily created news item factory, and the show-all action applies the data's list filter before
 * opening a titled list page. NewsItemLargeCardSectionContent only takes callbacks and styling
 * values, and the private helpers build each card and the show-more header as composable lambdas
 * for CarouselSection.
 */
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
import androidx.compose.ui.unit.dp
import app.carousel.CarouselSection
import app.res.R2.ResourceIds
import app.res.R2.StringIds
import badges.UiBadge
import cards.ShowMoreItem
import cards.CarouselLargeCard

/**
 * The limit caps how many cards the carousel shows, and showShadow turns card mode on.
 */
internal class NewsItemLargeCardSection(
        id: String? = null,
        private val limit: Int,
        private val data: NewsListSection.Data,
        private val sashIconResId: Int?,
        private val sashColor: Int?,
        private val textColor: Int?,
        private val subtitleColor: Int?,
        private val showShadow: Boolean,
        private val sectionName: String? = null
) : ComposeSection(id) {

    private val navigator: PageManager2 = AppHolder.service.pageManager
    /**
     * Lazy, so the factory is created at the first item click or, if there was none, when
     * onDestroy asks for it in order to close it.
     */
    private val tracker: Lazy<NewsItemFactory> = lazy { createNewsItemFactory() }

    override fun isCardMode() = showShadow

    override fun onDestroy() {
        super.onDestroy()
        getTracker().close()
    }

    /**
     * An empty news list makes the section report no content.
     */
    override fun hasContent(): Boolean = data.newsItems.isNotEmpty()

    /**
     * Badges are computed for each card by loading the item's category bindings as NEWS categories
     * and turning each category into a placeholder badge.
     */
    @Composable
    override fun Content() {
        val context = LocalContext.current
        // The four styling values are passed on unchanged and end up, in this order, as the card's
        // icon, background colour, title colour and subtitle colour.
        NewsItemLargeCardSectionContent(
            data = data,
            visibleCount = limit,
            onItemClick = { newsItem -> onNewsItemClicked(newsItem) },
            onShowAllClick = { showDetailSheet() },
            iconResId1 = sashIconResId,
            iconResId2 = sashColor,
            iconResId3 = textColor,
            iconResId4 = subtitleColor,
            badgesFunction = { newsItem ->
                AppHolder.service.categoryLoader()
                    .loadCategories(newsItem.categoryBindings, CategoryType.NEWS)
                    .map { it.toPlaceholderBadge() }
            }
        )
    }

    private fun createNewsItemFactory() = AppHolder.service.newsItemFactory()

    private fun getTracker() = tracker.value

    private fun onNewsItemClicked(newsItem: NewsItem) {
        // The event key comes from the block's tracking parameters and the optional section name,
        // so a null sectionName still yields a key built from the tracking parameters.
        getTracker().bindView(newsItem, AnalyticsTracker.buildEventKey(data.trackingParams, sectionName))
    }

    private fun showDetailSheet() {
        // Inside apply the page transitions builder is the receiver, so setTitle also acts on it,
        // using the section title and the data's context name, and the built result is handed to
        // PageItem.navigate.
        navigator.pageTransitions.apply {
            // The filter runs on the news list builder before the page is built, so its
            // settings apply to the opened list.
            data.newsItemListEntityTypeFilter(this)
            PageItem.navigate(
                setTitle(
                    data.sectionTitle,
                    data.contextName
                ).build())
        }
    }
}


/**
 * Stateless: every user action leaves through onItemClick or onShowAllClick. Cards are 300 dp wide
 * with 8 dp between them, and at most visibleCount of them are shown.
 */
@Composable
fun NewsItemLargeCardSectionContent(
    data: NewsListSection.Data,
    visibleCount: Int,
    onItemClick: (NewsItem) -> Unit,
    onShowAllClick: () -> Unit,
    iconResId1: Int? = null,
    iconResId2: Int? = null,
    iconResId3: Int? = null,
    iconResId4: Int? = null,
    // map a NewsItem to the badges you want to display:
    badgesFunction: (NewsItem) -> List<UiBadge>
) {

    // The show-all callback is wired twice, once to the carousel itself and once to the show-more
    // item in its header.
    CarouselSection(
        sectionTitle = data.sectionTitle,
        onShowAllClick = { invokeCallback(onShowAllClick) },
        allItems = data.newsItems,
        maxVisibleItems = visibleCount,
        itemContentFunction = { newsItem ->
            newsItemClickHandler(
                onItemClick,
                iconResId1,
                iconResId2,
                iconResId3,
                iconResId4,
                badgesFunction,
                newsItem
            )
        },
        headerAction = { showAllButtonHandler(data, onShowAllClick) },
        itemWidth = 300.dp,
        itemSpacing = 8.dp
    )
}

/**
 * Both helpers only forward to the callback they are given.
 */
private fun invokeCallback(callback: () -> Unit) {
    callback()
}

private fun invokeItemClick(onItemClick: (NewsItem) -> Unit, newsItem: NewsItem) {
    onItemClick(newsItem)
}

/**
 * Returns the composable for one large card; the news link is used as the image URL, and the same
 * news image resource serves as placeholder and fallback.
 */
private fun newsItemClickHandler(
    onItemClick: (NewsItem) -> Unit,
    iconResId1: Int?,
    iconResId2: Int?,
    iconResId3: Int?,
    iconResId4: Int?,
    badgesFunction: (NewsItem) -> List<UiBadge>,
    newsItem: NewsItem
): @Composable () -> Unit = {
    CarouselLargeCard(
        title = newsItem.headline,
        subtitle = newsItem.subtitle,
        imageUrl = newsItem.link,
        fallbackRes = ResourceIds.newsImage,
        placeholderRes = ResourceIds.newsImage,
        onClick = { invokeItemClick(onItemClick, newsItem) },
        iconRes = iconResId1,
        backgroundColor = iconResId2,
        titleColor = iconResId3,
        subtitleColor = iconResId4,
        badges = badgesFunction(newsItem)
    )
}

/**
 * The label is formatted with the total number of news items, not the visible count: with 12 items
 * and a limit of 3 it still receives 12.
 */
private fun showAllButtonHandler(
    data: NewsListSection.Data,
    onShowAllClick: () -> Unit
): @Composable () -> Unit = {
    ShowMoreItem(
        formatArg = data.newsItems.size,
        onClick = { invokeCallback(onShowAllClick) },
        labelRes = StringIds.showMoreLabel,
        iconRes = ResourceIds.showMoreIcon
    )
}
