package sectionblocks

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.carousel.CarouselSection
import app.news.NewsItem
import app.res.R2.ResourceIds
import app.res.R2.StringIds
import badges.UiBadge
import cards.ShowMoreItem
import cards.carouselLargeCard

@Composable
fun NewsItemLargeCardSectionContent(
    data: NewsListSection.Data2,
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

    // The same onShowAllClick drives both the headline's all action and the trailing show-more
    // tile.
    CarouselSection(
        headlineText = data.sectionTitle,
        onAllClick = { invokeCallback(onShowAllClick) },
        items = data.newsItems,
        visibleNumber = visibleCount,
        itemContent = { newsItem ->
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
        showAllButton = { showAllButtonHandler(data, onShowAllClick) },
        cardWidth = 300.dp,
        spaceBetweenCards = 8.dp
    )
}

private fun invokeCallback(callback: () -> Unit) {
    callback()
}

private fun invokeItemClick(onItemClick: (NewsItem) -> Unit, newsItem: NewsItem) {
    onItemClick(newsItem)
}

/**
 * Builds one card's content; badgesFunction runs inside the lambda, so it is called again on each
 * recomposition of that card.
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
    carouselLargeCard(
        title = newsItem.title,
        url = newsItem.url,
        imageUrl = newsItem.link,
        imageRes = ResourceIds.newsImage,
        imageContentDescriptionRes = ResourceIds.newsImage,
        onClick = { invokeItemClick(onItemClick, newsItem) },
        iconResId1 = iconResId1,
        iconResId2 = iconResId2,
        iconResId3 = iconResId3,
        iconResId4 = iconResId4,
        badges = badgesFunction(newsItem)
    )
}

/**
 * The count passed is the size of the whole newsItems list regardless of visibleCount: with 12
 * items and visibleCount 5, the tile still receives 12.
 */
private fun showAllButtonHandler(
    data: NewsListSection.Data2,
    onShowAllClick: () -> Unit
): @Composable () -> Unit = {
    ShowMoreItem(
        numberOfAllItems = data.newsItems.size,
        onClick = { invokeCallback(onShowAllClick) },
        labelRes = StringIds.showMoreLabel,
        iconRes = ResourceIds.showMoreIcon
    )
}
