/*
 * Shows promotions from one PromotionBlock.PromotionData through a shared Compose list, passing
 * this section's method references for badges, item taps and show-more. A tap records a
 * select-content analytics event and then opens a page built for that promotion's id, while
 * show-more opens a filtered promotions list. The promotion repository is created lazily from the
 * current activity's realms and closed in onDestroy.
 */
package sectionblocks

import androidx.compose.runtime.Composable
import app.model.PromotionRepository
import app.model.RealmEntityModel
import app.pages.PageManager2
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.ResourceIds
import app.sections2.ComposeSection
import app.sections2.PromotionListSectionContent
import badges.UiBadge
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef

class PromotionListSection(
    id: String? = null,
    private val limit: Int,
    private val data: PromotionBlock.PromotionData,
    private val showShadow: Boolean
) : ComposeSection(id) {

    private val service: PageManager2 = AppHolder.getService().getPageManager()
    /**
     * Built on the first badge lookup or in onDestroy, using whatever activity is current then;
     * without an activity both realms passed are null.
     */
    private val promotionManager: PromotionRepository by lazy { createPromotionManager() }

    @Composable
    override fun Content() {
        PromotionListSectionContent(
            data = data,
            maxItems = limit,
            badgesFunction = ::buildPromotionItems,
            onItemClick = ::openPromotion,
            onShowAllClick = ::openAllPromotions
        )
    }

    override fun hasContent(): Boolean {
        return data.promotions.isNotEmpty()
    }

    override fun isCardMode(): Boolean {
        return showShadow
    }

    // Releases the lazily created promotion repository.
    override fun onDestroy() {
        promotionManager.close()
    }

    /**
     * Yields either an empty list or exactly one badge, depending on whether the repository's
     * entity for this promotion is a local-notification promotion; both badge colors are read from
     * the same color id.
     */
    private fun buildPromotionItems(promotion: RealmEntityModel): List<UiBadge> {
        val items = mutableListOf<UiBadge>()

        val promotionEntity = promotionManager.findPromotion(promotion)

        if (promotionEntity.isLocalNotificationPromotion()) {
            val icon = ImageRef.Resource(ResourceIds.promotionBadgeIcon)
            val backgroundColor = AppUtils.resColor(ColorValueIds.promotionBadgeColor)
            val textColor = AppUtils.resColor(ColorValueIds.promotionBadgeColor)
            val badge = UiBadge(
                colorFill = backgroundColor,
                colorText = textColor,
                icon = icon
            )
            items.add(badge)
        }

        // toList returns a read-only copy, so callers cannot add to the builder list.
        return items.toList()
    }

    private fun openPromotion(promotion: RealmEntityModel) {
        // Tracking runs first, before the page is built and opened.
        trackPromotionClick(data, promotion)

        val page = service.barcodeScanner
            .setPromotionId(promotion.requireRealmId())
            .build()
        page.openPage()
    }

    private fun openAllPromotions() {
        // The block's own filter configures the list builder before the title is set.
        val page = service.trackingEvents
            .apply(data.promotionsListEntityTypeFilter)
            .setTitle(data.sectionTitle, data.contextName)
            .showExtras(data.useExhibitorInSubtitle)
            .build()
        page.openPage()
    }

    private fun createPromotionManager(): PromotionRepository {
        val activity = AppHolder.getService().activityProvider.currentActivity
        return PromotionRepository.newBuilder()
            .withRealm(activity?.realm)
            .withRealmDefault(activity?.secondaryRealm)
            .build()
    }

    private fun trackPromotionClick(data: PromotionBlock.PromotionData, item: RealmEntityModel) {
        val eventKey = AnalyticsTracker.buildEventKey(data.trackingParams, "sectionAllPromotions")
        // Arguments in order: the promotion-details page kind, a null second field, the promotion
        // content type, a one-element list with the item's exhibitor, the item id and its title.
        val params = TrackingParams(
            AnalyticsTracker.PageKind.PROMOTION_DETAILS.toString(),
            null,
            AnalyticsTracker.ContentType.PROMOTION.toString(),
            listOf(item.requireExhibitor()),
            item.id,
            item.requireTitle()
        )
        AnalyticsTracker.getInstance().trackSelectContent(eventKey, params)
    }
}
