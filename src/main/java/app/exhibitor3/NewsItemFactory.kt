/*
 * Builds news list items with a row of badges, a seen flag and an icon flag, and routes clicks
 * through a NewsItemCellManager that shares this factory's newsModel. The favorite badge and the
 * seen flag are both read from the result of newsModel.insert on the item. Settings decide whether
 * the icon is shown and what is passed as showNewsWithTime. close releases newsModel.
 */
package app.exhibitor3

import android.content.Context
import android.view.View
import app.catalog.CategoryType
import app.catalog.RealmTypedItem
import app.content2.CategoryLoader
import app.news.NewsItem
import app.news.NewsItemRepository
import app.pages.PageManager2
import app.res.AppSettings
import app.res.ColorValueIds
import app.res.ResourceIds
import app.sections2.UiNewsItemListItem
import badges.UiBadge
import badges.toBadgeWithImage
import badges.toTextOnlyBadge
import de.elmenex.messeapp.core.legacy.list.cellmanager.NewsItemCellManager
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import java.io.Closeable
import javax.inject.Inject

class NewsItemFactory @Inject constructor(
    private val categoryBadgeMapper: CategoryLoader,
    private val pageManager: PageManager2,
    private val settings: AppSettings,
    private val context: Context,
) : Closeable {

    private val newsModel = NewsItemRepository.builder()
        .build()

    /**
     * Favorite display is turned on for the cell manager as soon as it is created.
     */
    private val cellManager = NewsItemCellManager(pageManager, newsModel).also {
        it.setFavoriteShown(true)
    }

    private fun buildItems(newsItem: NewsItem): List<UiBadge> {
        val categoryBindings = newsItem.categoryBindings
        val badges = categoryBadgeMapper.loadCategories(
            categoryBindings,
            CategoryType.NEWS
        )

        val badgesByKind = badges.groupBy({ it.itemKind }, { it })

        // The isPending flag of the insert result marks the item as a favorite. createItem calls
        // insert again on the same item and reads isEnabled from it as the seen flag.
        val isFavorite = newsModel.insert(newsItem).isPending
        val badgesPrimary = badgesByKind[RealmTypedItem.ItemKind.PRIMARY] ?: emptyList()
        val badgesSecondary = badgesByKind[RealmTypedItem.ItemKind.SECONDARY] ?: emptyList()

        // Badge order: the favorite badge when isFavorite is true, then primary badges with an
        // image, then secondary text-only badges, then the source name badge.
        return buildList {
            if (isFavorite) {
                val icon = ImageRef.Resource(ResourceIds.x0)
                val color = AppUtils.resColor(ColorValueIds.h)
                add(UiBadge(colorFill = color, colorBorder = color, icon = icon))
            }
            addAll(
                badgesPrimary.map { value ->
                    value.toBadgeWithImage()
                }
            )
            addAll(
                badgesSecondary.map { value ->
                    value.toTextOnlyBadge()
                }
            )
            // Added only when both sources and its name are non-null, with only a text color set.
            newsItem.sources?.name?.let { name ->
                val color = AppUtils.resColor(ColorValueIds.J)
                add(UiBadge(colorText = color, text = name))
            }
        }
    }

    fun createItem(
        newsItem: NewsItem
    ): UiNewsItemListItem {
        // The icon is hidden when the item's news source id is listed in pagesWithoutIcon.
        val showIcon = newsItem.newsSource.realmId !in settings.pagesWithoutIcon
        return UiNewsItemListItem(
            id = newsItem.realmId,
            badges = buildItems(newsItem),
            showNewsWithTime = settings.isShowFavorites,
            isSeen = newsModel.insert(newsItem).isEnabled,
            showIcon = showIcon,
            newsItem = newsItem,
        )
    }

    /**
     * trackingOriginPage defaults to null and is passed with the item to onItemClickWithOrigin on
     * a View created fresh for each call.
     */
    fun bindView(item: NewsItem, trackingOriginPage: String? = null) {
        val view = View(context)
        cellManager.onItemClickWithOrigin(view, item, trackingOriginPage)
    }

    override fun close() {
        newsModel.close()
    }

}
