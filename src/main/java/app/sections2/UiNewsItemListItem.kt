/*
 * Pairs a NewsItem with its badges and display flags for showing it as a list row.
 */
package app.sections2

import app.news.NewsItem
import badges.UiBadge

data class UiNewsItemListItem (
    val id: String,
    val badges: List<UiBadge>,
    val showNewsWithTime: Boolean,
    val isSeen: Boolean,
    val showIcon: Boolean,
    val newsItem: NewsItem,
)
