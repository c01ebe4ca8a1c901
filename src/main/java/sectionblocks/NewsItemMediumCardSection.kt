/*
 * Shows news items as a carousel of medium cards in a Compose section, with at most limit visible
 * cards. Card taps go through a lazily created news item factory with an analytics event key. The
 * show-all actions open a page of news narrowed by the data's filter. The factory is closed when
 * the section is destroyed.
 */
package sectionblocks

import androidx.compose.runtime.Composable
import app.res.AppHolder
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import app.news.NewsItem
import app.exhibitor3.NewsItemFactory
import app.sections2.ComposeSection
import androidx.compose.ui.unit.dp
import app.carousel.CarouselSection
import cards.CarouselMediumCard
import cards.ShowMoreItem
import app.res.ResourceIds
import app.res.StringIds

class NewsItemMediumCardSection(id: String? = null, private val limit: Int, private val data: NewsListSection.Data, private val withSubtitle: Boolean? = false, private val showShadow: Boolean, private val sectionName: String?) : ComposeSection(id) {
    private val settings = AppHolder.service.renderer
    private val tracker: NewsItemFactory by lazy { createTracker() }

    override fun isCardMode() = showShadow

    private fun createTracker(): NewsItemFactory {
        return AppHolder.service.createNewsItemFactory()
    }

    private fun onNewsItemClick(newsItem: NewsItem) {
        // The event key combines the data's tracking parameters with sectionName, which may be
        // null.
        tracker.bindView(newsItem, AnalyticsTracker.buildEventKey(data.trackingParams, sectionName))
    }

    private fun onMoreClick() {
        // The data's filter is applied to the builder before the title is set, so the opened page
        // lists the same kind of news under the section title and context.
        settings.pageTransitions
                .also { data.newsItemListEntityTypeFilter(it) }
                .setTitle(data.sectionTitle, data.contextName)
                .build()
                .open()
    }

    @Composable override fun Content() {
        NewsItemMediumCardSectionContent(
                data,
                limit,
                ::onNewsItemClick,
                ::onMoreClick,
                withSubtitle
        )
    }

    override fun onDestroy() {
        tracker.close()
    }

    override fun hasContent(): Boolean {
        return data.newsItems.isNotEmpty()
    }
}


@Composable
fun NewsItemMediumCardSectionContent(
    data: NewsListSection.Data,
    limit: Int,
    onItemClick: (NewsItem) -> Unit,
    onShowAllClick: () -> Unit,
    showLink: Boolean?
) {
    // Cards are 160 dp wide; the show-all header is labelled with the total news count, not with
    // the limit.
    CarouselSection(
        sectionTitle = data.sectionTitle,
        onShowAllClick = { onShowAllClick() },
        allItems = data.newsItems,
        maxVisibleItems = limit,
        itemContentFunction = { newsItem ->
            {
                // The subtitle appears only when showLink is exactly true, so both null and false
                // hide it; the image is taken from the item's link field.
                CarouselMediumCard(
                    title = newsItem.headline,
                    subtitle = if (showLink == true) newsItem.subtitle else null,
                    imageUrl = newsItem.link,
                    fallbackRes = ResourceIds.placeholderImage,
                    errorRes = ResourceIds.placeholderImage,
                    onClick = { onItemClick(newsItem) }
                )
            }
        },
        headerAction = {
            {
                ShowMoreItem(
                    formatArg = data.newsItems.size,
                    onClick = { onShowAllClick() },
                    labelRes = StringIds.showAll,
                    iconRes = ResourceIds.showAllIcon
                )
            }
        },
        itemWidth = 160.dp
    )
}
