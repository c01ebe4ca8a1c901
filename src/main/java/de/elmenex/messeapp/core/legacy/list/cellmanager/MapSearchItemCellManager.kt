/*
 * Fills a map search result cell from a MapSearchItem: title, subtitle, an image whose placeholder
 * depends on the entity type, and a badge row. bindBadges rebuilds the row from scratch in a fixed
 * order: favorite, PRIMARY category badges, then SECONDARY ones. For exhibitors it then adds the
 * trademark, product and news badges that addBadge builds from the configured badge icons. The row
 * is hidden whenever nothing was added.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.catalog.RealmTypedItem
import app.extensions.loadImage
import app.res.AppHolder
import app.res.AppSettings
import app.res.ColorValueIds
import app.res.MainResourceIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.pageitem.list.MapSearchItem
import de.elmenex.messeapp.core.legacy.pageitem.list.MapSearchListPageItem
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.view.BadgesLayout

class MapSearchItemCellManager : CellManager2<MapSearchItem> {

    private val viewType: Int
        get() = MainResourceIds.mapSearchCell

    override fun getLayoutId(): Int = viewType

    override fun bind(view: View, item: MapSearchItem) {
        bindItem(view, item)
    }

    private fun bindItem(view: View, item: MapSearchItem) {
        view.findViewById<TextView>(ResourceIdsPrimary.title).text = item.title
        view.findViewById<TextView>(ResourceIdsPrimary.subtitle).text = item.subtitle
        val imageView = view.findViewById<ImageView>(ResourceIdsPrimary.image)
        // The when is exhaustive over EntityType and used as a value, so a new entity type will
        // not compile until it gets a placeholder here.
        val imageResId = when (item.entityType) {
            MapSearchListPageItem.EntityType.EXHIBITOR -> ResourceIds.exhibitorPlaceholder
            MapSearchListPageItem.EntityType.PRODUCT -> ResourceIds.productPlaceholder
            MapSearchListPageItem.EntityType.EVENT_DATE -> ResourceIds.eventDatePlaceholder
            MapSearchListPageItem.EntityType.PROMOTION -> ResourceIds.promotionPlaceholder
        }
        imageView.loadImage(item.imageUrl, imageResId)
        bindBadges(view, item)
    }

    private fun bindBadges(view: View, mapSearchItem: MapSearchItem) {
        val badgeLayout = view.findViewById<BadgesLayout>(ResourceIdsPrimary.badges)
        // Clears badges left from an earlier bind of the same view.
        badgeLayout.removeAllViews()

        if (mapSearchItem.isFavorite) {
            val badgeColorStyle = AppUtils.resColor(ColorValueIds.primary)
            badgeLayout.addResourceBadge(
                ResourceIds.favoriteBadge,
                badgeColorStyle,
                badgeColorStyle
            )
        }

        val services = mutableListOf<RealmTypedItem>()
        val brands = mutableListOf<RealmTypedItem>()
        // Both the list and its elements may be null. A null list iterates as empty, and a null
        // element matches neither kind, so it adds no badge.
        for (typedItem in mapSearchItem.items.orEmpty()) {
            if (typedItem?.itemKind == RealmTypedItem.ItemKind.PRIMARY) {
                services.add(typedItem)
            } else if (typedItem?.itemKind == RealmTypedItem.ItemKind.SECONDARY) {
                brands.add(typedItem)
            }
        }
        for (service in services) {
            // A PRIMARY item without a parent gets a text badge. One with a parent gets a path
            // badge drawn from the parent's url, using the child's size hint and color index.
            if (service.parent == null) {
                badgeLayout.addTextBadgeStyled(
                    service.label,
                    service.rank,
                    service.sizeHint,
                    service.colorIndex
                )
            } else {
                val parent = service.parent!!
                badgeLayout.addPathBadge(
                    parent.url,
                    service.sizeHint,
                    service.colorIndex
                )
            }
        }

        for (brand in brands) {
            badgeLayout.addTextBadgeStyled(brand.label, brand.rank, brand.sizeHint, brand.colorIndex)
        }

        if (mapSearchItem.entityType == MapSearchListPageItem.EntityType.EXHIBITOR) {
            val textColor = AppUtils.resColor(ColorValueIds.badgeText)
            var trademarkIcon: AppSettings.BadgeIcon? = null
            var productIcon: AppSettings.BadgeIcon? = null
            var newsIcon: AppSettings.BadgeIcon? = null
            // If several configured icons share a type, the last one wins. Types other than these
            // three are ignored.
            for (icon in AppHolder.service.settings.badgeIcons) {
                if (icon.type == AppSettings.ContentType.PRODUCT) {
                    productIcon = icon
                } else if (icon.type == AppSettings.ContentType.TRADEMARK) {
                    trademarkIcon = icon
                } else if (icon.type == AppSettings.ContentType.NEWS) {
                    newsIcon = icon
                }
            }
            // Badges appear in the order trademark, product, news. For example, hasProducts true
            // with no PRODUCT icon configured gives a text badge from StringIds.products in the
            // badgeText color.
            addBadge(
                badgeLayout,
                textColor,
                trademarkIcon,
                mapSearchItem.hasTrademarks,
                StringIds.trademarks
            )
            addBadge(
                badgeLayout,
                textColor,
                productIcon,
                mapSearchItem.hasProducts,
                StringIds.products
            )
            addBadge(
                badgeLayout,
                textColor,
                newsIcon,
                mapSearchItem.hasNews,
                StringIds.news
            )
        }

        // Set to GONE when no badge was added, for example for a non-favorite product with no
        // categories.
        if (badgeLayout.childCount == 0) {
            badgeLayout.visibility = View.GONE
        } else {
            badgeLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Adds nothing when hasEntities is false. Otherwise it adds the configured icon with its own
     * border and fill colors, or, when there is no icon, a text badge from badgeText in textColor.
     */
    private fun addBadge(
        badgeLayout: BadgesLayout,
        textColor: Int,
        badgeIcon: AppSettings.BadgeIcon?,
        hasEntities: Boolean,
        badgeText: Int
    ) {
        if (hasEntities) {
            if (badgeIcon != null) {
                badgeLayout.addResourceBadge(
                    badgeIcon.iconResId,
                    badgeIcon.colorBorder,
                    badgeIcon.colorFill
                )
            } else {
                badgeLayout.addStringResBadge(badgeText, textColor)
            }
        }
    }

    companion object {

        private const val TAG = "MapSearchItemCellManager"
    }
}
