/*
 * Turns an exhibitor record into list-item data with an ordered list of badges, and can bind the
 * record through a cell manager. Repository status flags give the favorite, new and VIP badges,
 * and category bindings add image and text badges. Icons from the app settings serve for the
 * trademark, product and news badges, each shown when its list is non-empty. The repository is
 * shared by badge building and the cell manager, and close closes it.
 */
package app.exhibitor3

import android.content.Context
import android.view.View
import badges.UiBadge
import badges.toBadgeWithImage
import badges.toTextOnlyBadge
import app.catalog.CategoryType
import app.catalog.RealmTypedItem
import app.content2.CategoryLoader
import app.exhibitor2.ExhibitorRealm
import app.exhibitor2.ExhibitorRepository
import app.pages.PageManager2
import app.res.AppHolder
import app.res.AppSettings.BadgeIcon
import app.res.AppSettings.ContentType
import app.res.ColorValueIds
import app.res.ResourceIds
import app.res.StringIds
import app.sections2.UiOrganizationListItem
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import java.io.Closeable
import javax.inject.Inject

class ExhibitorBadges @Inject constructor
    (
    private val categoryBindingToBadgeMapper: CategoryLoader,
    private val pageManager: PageManager2,
    private val context: Context
) : Closeable {


    private val exhibitorRepository = ExhibitorRepository.builder().build()


    // Binds cells with the favorite flag always drawn as a badge; only bindItem uses it.
    private val cellManager =
        ExhibitorCellManager(pageManager, exhibitorRepository).apply {
            setOptions(
                ExhibitorCellManager.CellOption.FAVORITE_ALWAYS_AS_BADGE,
                ExhibitorCellManager.CellOption.NO_OPTION
            )
        }


    // Returns null when entities is null or empty. Without an icon, the badge shows the text
    // resource in the badge text color; otherwise it shows the icon with its fill and border
    // colors. For example, a null icon and one product give a text badge reading productsBadge.
    private fun createBadge(
        badgeIcon: BadgeIcon?,
        entities: List<*>?,
        badgeText: Int
    ): UiBadge? {
        if (!entities.isNullOrEmpty()) {
            return if (badgeIcon == null) {
                UiBadge(
                    text = AppUtils.resString2(badgeText),
                    colorText = AppUtils.resColor(ColorValueIds.textBadge)
                )
            } else {
                UiBadge(
                    colorFill = badgeIcon.colorFill,
                    colorBorder = badgeIcon.colorBorder,
                    icon = ImageRef.Resource(badgeIcon.iconResId)
                )
            }
        }
        return null
    }

    fun buildBadges(exhibitor: ExhibitorRealm): List<UiBadge> {
        // Each flag comes from its own insert call on the repository; isPending decides the
        // favorite badge.
        val isFavorite = exhibitorRepository.insert(exhibitor).isPending
        val isVip = exhibitorRepository.insert(exhibitor).isVip();
        val isNew = exhibitorRepository.insert(exhibitor).isNew()

        val innovatons= exhibitor.categoryBindings
        val bindingItems = categoryBindingToBadgeMapper.loadCategories(innovatons, CategoryType.EXHIBITOR)
        // Bindings of any kind other than PRIMARY or SECONDARY drop out after grouping.
        val bindings  = bindingItems.groupBy { it.itemKind }

        val  mainBindings = bindings[RealmTypedItem.ItemKind.PRIMARY].orEmpty()
        val  textBindings =  bindings[RealmTypedItem.ItemKind.SECONDARY].orEmpty()


        val result: MutableList<UiBadge> = mutableListOf()

        // Badge order is fixed: favorite, new, VIP, then primary categories as image badges and
        // secondary ones as text-only, then trademark, product and news.
        if (isFavorite) {

            result.add(
                UiBadge(
                    AppUtils.resColor(ColorValueIds.iconBadge),
                    AppUtils.resColor(ColorValueIds.iconBadge),
                    icon = ImageRef.Resource(ResourceIds.favoriteBadge)
                )
            )
        }

        if (isNew) {

            result.add(
                UiBadge(
                    AppUtils.resColor(ColorValueIds.iconBadge),
                    AppUtils.resColor(ColorValueIds.iconBadge),
                    icon = ImageRef.Resource(ResourceIds.newBadge)
                )
            )
        }

        if (isVip) {

            result.add(
                UiBadge(
                    AppUtils.resColor(ColorValueIds.iconBadge),
                    AppUtils.resColor(ColorValueIds.iconBadge),
                    icon = ImageRef.Resource(ResourceIds.vipBadge)
                )
            )
        }
        result.addAll(mainBindings.map { it.toBadgeWithImage() })
        result.addAll(textBindings.map { it.toTextOnlyBadge() })



        var tradm: BadgeIcon? = null
        var product: BadgeIcon? = null
        var newBanner: BadgeIcon? = null

        val exBadge = AppHolder.service.appSettings.badgeIcons

        // If settings list two icons of one type, the later one wins. A type missing from settings
        // leaves its icon null, so createBadge falls back to a text badge.
        for (badge in exBadge) {
            when (badge.type) {
                ContentType.NEWS -> newBanner = badge
                ContentType.PRODUCT -> product = badge
                ContentType.TRADEMARK -> tradm = badge
            }
        }

        val badgeNews = createBadge(tradm, exhibitor.trademarks, StringIds.trademarksBadge)
        if (badgeNews != null) {
            result.add(badgeNews)
        }

        val badgeProduct = createBadge(product, exhibitor.products, StringIds.productsBadge)
        if (badgeProduct != null) {
            result.add(badgeProduct)
        }

        // The NEWS icon and news text appear when the exhibitor's contacts list is non-empty.
        val badgePDF = createBadge(newBanner, exhibitor.contacts, StringIds.newsBadge)
        if (badgePDF != null) {
            result.add(badgePDF)
        }

        return result

    }

    override fun close() {
        exhibitorRepository.close()
    }

    // Calls buildBadges afresh for each item, so the flag lookups and category loading repeat per
    // exhibitor; a null name becomes an empty string.
    fun createListItem(exhibitor: ExhibitorRealm) = UiOrganizationListItem(
        id = exhibitor.realmId,
        name = exhibitor.name ?: "",
        subtitle = EventTextFormatter.exhibitorStandName(exhibitor),
        pictureUrl = exhibitor.logoUrl,
        badges = buildBadges(exhibitor),
        exhibitor = exhibitor
    )


    fun bindItem(item: ExhibitorRealm) {
        // Create a dummy view to access the item/bindCell
        val dummyView = View(context)
        // The view exists only for this call and is then dropped, so only what bind does beyond
        // the view remains.
        cellManager.bind(dummyView, item)
    }


}
