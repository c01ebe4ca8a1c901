package sectionblocks

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.carousel.CarouselSection
import cards.CarouselMediumCard
import cards.ShowMoreItem
import app.news.NewsItem
import app.res.ResourceIds
import app.res.StringIds

@Composable
fun NewsItemMediumCardSectionContent(
    data: NewsListSection.Data,
    limit: Int,
    onItemClick: (NewsItem) -> Unit,
    onShowAllClick: () -> Unit,
    showLink: Boolean?
) {
    CarouselSection(
        title = data.sectionTitle,
        onShowAllClick = { onShowAllClick() },
        items = data.newsItems,
        limit = limit,
        itemContent = { newsItem ->
            {
                CarouselMediumCard(
                    title = newsItem.title,
                    link = if (showLink == true) newsItem.url else null,
                    subtitle = newsItem.subtitle,
                    placeholderIcon = ResourceIds.placeholderImage,
                    errorIcon = ResourceIds.placeholderImage,
                    onClick = { onItemClick(newsItem) }
                )
            }
        },
        showAllContent = {
            {
                ShowMoreItem(
                    count = data.newsItems.size,
                    onShowAllClick = { onShowAllClick() },
                    showAllText = StringIds.showAll,
                    showAllIcon = ResourceIds.showAllIcon
                )
            }
        },
        itemWidth = 160.dp
    )
}
