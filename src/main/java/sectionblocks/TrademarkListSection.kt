/*
 * Shows a capped list of trademarks as a Compose section, with badges, click tracking and a "show
 * all" action. A trademark store filter is built lazily, scoped to the current activity's realms.
 * The badge lookup and the cell manager share it, and onDestroy closes it. An item click first
 * records an analytics event, when allowed, and then hands the item to the cell manager. "Show
 * all" fills the page manager's builder with the data's filter and title, then opens it.
 */
package sectionblocks

import app.res.AppSettings
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.catalog.CategoryType
import app.catalog.RealmTypedItem
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.ResourceIds
import app.sections2.ComposeSection
import app.sections2.TrademarkListSection
import badges.UiBadge
import badges.toBadgeWithImage
import badges.toTextOnlyBadge
import de.elmenex.messeapp.core.legacy.list.cellmanager.TrademarkCellManager
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import trademark.Trademark
import trademark.TrademarkStore

internal class TrademarkListSection(
    id: String? = null,
    private val limit: Int,
    private val data: TrademarksBlock.Data,
    private val showShadow: Boolean,
) : ComposeSection(id) {
    private val sessionHandle = AppHolder.service.pageManager
    /**
     * Built on first use. The realm values are null when there is no current activity. Because
     * onDestroy calls close(), the filter is created there if nothing used it before.
     */
    private val trademarkFilter by lazy {
        val lastEventContext = AppHolder.service.activityProvider.currentActivity
        TrademarkStore.builder()
            .withRealm(lastEventContext?.realm)
            .withRealmDefault(lastEventContext?.secondaryRealm)
            .build()
    }
    /**
     * Uses the same trademarkFilter instance as the badge lookup, so both see one store for this
     * section's lifetime.
     */
    private val cellManager by lazy { TrademarkCellManager(sessionHandle, trademarkFilter) }


    @Composable
    override fun Content() {
        // The context is read during composition, because the click handler needs it to make a
        // fresh View for cellManager.onItemClick.
        val context = LocalContext.current
        TrademarkListSection(
            data = data,
            maxItems = limit,
            badgesFunction = { trademark -> fetchTrademarkBadges(trademark) },
            onShowAllClick = { createListBuilder() },
            onItemClick = { trademark ->
                trackTrademarkView(trademark)
                cellManager.onItemClick(View(context), trademark)
            },
        )
    }

    /**
     * Badges come in a fixed order: one featured badge when isPending is true, then primary
     * categories with images, then secondary categories as text only.
     */
    private fun fetchTrademarkBadges(item: Trademark): List<UiBadge> {
        val trademark = trademarkFilter.insert(item)

        val isFeatured = trademark.isPending

        // Categories whose kind is neither PRIMARY nor SECONDARY fall into other groups and never
        // become badges.
        val allBadges = AppHolder.service.categoryLoader().loadCategories(item.categoryBindings, CategoryType.TRADEMARK)
            .groupBy { it.itemKind }

        // A kind with no categories has no map entry, so it gives an empty list and adds no
        // badges.
        val primaryBadges = allBadges[RealmTypedItem.ItemKind.PRIMARY] ?: emptyList()
        val secondaryBadges = allBadges[RealmTypedItem.ItemKind.SECONDARY] ?: emptyList()

        return buildList {
            if (isFeatured) add(
                UiBadge(
                    AppUtils.resColor(ColorValueIds.featuredBadge),
                    AppUtils.resColor(ColorValueIds.featuredBadge),
                    icon = ImageRef.Resource(ResourceIds.icFeaturedBadge),
                )
            )

// primaries
            addAll(primaryBadges.map { it.toBadgeWithImage() })

// subcategories / secondary
            addAll(secondaryBadges.map { it.toTextOnlyBadge() })
        }
    }

    /**
     * Opens the complete trademark list, filtered and titled like this section.
     */
    private fun createListBuilder() {
        // The data's filter is applied to the builder first, then the title and context name are
        // set, and only then is the list built and opened.
        val builder = sessionHandle.playbackQueue
        data.trademarksListEntityTypeFilter(builder)

        builder
            .setTitle(data.sectionTitle, data.contextName)
            .build()
            .open()
    }

    private fun trackTrademarkView(trademark: Trademark) {
        // When analytics is not allowed, no event is sent, but the click still reaches the cell
        // manager.
        if (AppSettings.isAnalyticsAllowed) {
            val eventKey = AnalyticsTracker.buildEventKey(data.trackingParams, "sectionAllTrademarks")
            val params = TrackingParams(
                AnalyticsTracker.PageKind.TRADEMARK_DETAILS.toString(),
                null,
                AnalyticsTracker.ContentType.TRADEMARK.toString(),
                trademark.links,
                trademark.id,
                trademark.name,
            )
            AnalyticsTracker.getInstance().trackSelectContent(eventKey, params)
        }
    }

    override fun hasContent(): Boolean {
        // An empty trademark list means the section reports no content, whatever the limit.
        return data.trademarks.isNotEmpty()
    }

    override fun isCardMode(): Boolean {
        // Card mode follows the shadow flag directly.
        return showShadow
    }

    override fun onDestroy() {
        trademarkFilter.close()
    }
}
