/*
 * Shows a horizontal carousel of promotions from PromotionData as a Compose section, capped at
 * itemLimit, with a header action that opens the full list. A card click builds a tracking event
 * key and hands the promotion to a PromotionCellManager. That manager and the PromotionRepository
 * it wraps are both created lazily on first use, and the repository is built from the current
 * activity's realms. Show-all configures the page manager's trackingEvents builder and shows the
 * result. onDestroy closes the repository.
 */
package sectionblocks

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.res.ResourceIds
import app.res.AppHolder
import app.res.StringIds
import cards.CarouselMediumCardWithFooter
import cards.ShowMoreItem
import app.carousel.CarouselSection
import de.elmenex.messeapp.core.legacy.list.cellmanager.PromotionCellManager
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import app.model.PromotionRepository
import app.model.RealmEntityModel
import app.pages.PageManager2
import app.sections2.ComposeSection

class PromotionCarouselSection(
    id: String? = null,
    private val itemLimit: Int,
    private val showShadow: Boolean,
    private val sectionData: PromotionBlock.PromotionData,
) : ComposeSection(id) {
    /**
     * Read once, when the section is constructed, and shared by the cell manager and the show-all
     * action.
     */
    private val appSession: PageManager2 = AppHolder.service.pageManager
    /**
     * Accessing this in onDestroy creates the repository if no click has done so yet, and then
     * closes it.
     */
    private val persistenceHelper: PromotionRepository by lazy { createPersistenceHelper() }
    private val cellManager: PromotionCellManager by lazy { createCellManager() }

    @Composable
    override fun Content() {
        val context = LocalContext.current
        // The context is captured during composition, because the click handler runs outside it
        // and needs a context to create a View.
        val onItemClick: (RealmEntityModel) -> Unit = { promotion ->
            onPromotionClick(context, promotion)
        }
        val onShowAll: () -> Unit = { onShowAllClick() }

        PromotionCarouselSectionContent(
            data = sectionData,
            limit = itemLimit,
            onItemClick = onItemClick,
            onShowAllClick = onShowAll,
        )
    }

    override fun isCardMode() = showShadow

    override fun onDestroy() {
        persistenceHelper.close()
    }

    /**
     * False for an empty promotions list, whatever itemLimit is.
     */
    override fun hasContent() = sectionData.promotions.isNotEmpty()

    /**
     * limit only caps the visible cards, while the show-more label is formatted with the full
     * count: 12 promotions with limit 5 give five cards and a label built from 12.
     */
    @Composable
    fun PromotionCarouselSectionContent(
        data: PromotionBlock.PromotionData,
        limit: Int,
        onItemClick: (RealmEntityModel) -> Unit,
        onShowAllClick: () -> Unit,
    ) {
        // The carousel takes factories that return the composable to show.
        CarouselSection(
            sectionTitle = data.sectionTitle,
            allItems = data.promotions,
            maxVisibleItems = limit,
            itemContentFunction = { promotion ->
                {
                    // The fallback and the error image are the same placeholder resource.
                    CarouselMediumCardWithFooter(
                        title = promotion.requireTitle(),
                        subtitle = promotion.subtitle,
                        imageUrl = promotion.imageUrl,
                        fallbackRes = ResourceIds.promotionPlaceholder,
                        errorRes = ResourceIds.promotionPlaceholder,
                        onClick = { onItemClick(promotion) },
                        backgroundColor = data.sashColor,
                        titleColor = data.textColor,
                        subtitleColor = data.subtitleColor,
                    )
                }
            },
            headerAction = {
                {
                    ShowMoreItem(
                        formatArg = data.promotions.size,
                        onClick = { onShowAllClick() },
                        labelRes = StringIds.showAll,
                        iconRes = ResourceIds.showAllIcon,
                    )
                }
            },
            itemWidth = 190.dp,
            itemSpacing = 8.dp,
            onShowAllClick = onShowAllClick,
            widthFraction = 0.75f,
        )
    }

    private fun onPromotionClick(context: Context, promotion: RealmEntityModel) {
        // The key combines the section's tracking params with a fixed event name; the !! throws if
        // buildEventKey returns null.
        val eventKey = AnalyticsTracker.buildEventKey(sectionData.trackingParams, "sectionAllPromotions")
        // A new View is created from the captured context only to satisfy trackAndOpen's
        // signature; first use here also creates the cell manager and the repository.
        cellManager.trackAndOpen(View(context), promotion, eventKey!!)
    }

    private fun onShowAllClick() {
        // Inside with, trackingEvents is the receiver, so the filter receives it as an argument
        // and the builder chain is called on it.
        with(appSession.trackingEvents) {
            // The entity type filter is applied to the builder before the title is set and the
            // list is built.
            sectionData.promotionsListEntityTypeFilter(this)
            setTitle(sectionData.sectionTitle, sectionData.contextName)
                .showExtras(sectionData.useExhibitorInSubtitle)
                .build()
                .show()
        }
    }

    private fun createPersistenceHelper(): PromotionRepository {
        // If no activity is current, both realms passed to the builder are null.
        val activity = AppHolder.service.activityProvider.currentActivity
        return PromotionRepository.newBuilder()
            .withRealm(activity?.realm)
            .withRealmDefault(activity?.secondaryRealm)
            .build()
    }

    /**
     * Shares the page manager and the same repository instance that onDestroy closes.
     */
    private fun createCellManager(): PromotionCellManager = PromotionCellManager(appSession, persistenceHelper)
}
