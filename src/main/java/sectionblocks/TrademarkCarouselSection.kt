/*
 * Renders a titled horizontal carousel of trademarks inside a Compose section and handles the two
 * user actions it offers. Tapping a card first records an analytics event, when analytics is
 * allowed, and then passes the trademark to a cell manager for item handling. The show-all action
 * builds a list page from the block data's title, context name and filter, then navigates to it.
 * The cell manager and its TrademarkStore are created lazily. The store is closed when the section
 * is destroyed.
 */
package sectionblocks

import app.res.AppSettings
import cards.CarouselSmallCard
import cards.ShowMoreItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import trademark.Trademark
import app.res.AppHolder
import app.res.ResourceIds
import app.res.StringIds
import app.carousel.CarouselSection
import android.content.Context
import android.view.View
import androidx.compose.ui.platform.LocalContext
import app.pages.PageItem
import app.sections2.ComposeSection
import de.elmenex.messeapp.core.legacy.list.cellmanager.TrademarkCellManager
import trademark.TrademarkStore

/**
 * currentIndex is passed through as the carousel's maximum number of visible items. The header's
 * show-more label is formatted with the full trademark count, not the visible count.
 */
@Composable
fun TrademarkCarouselSectionContent(
    currentIndex: Int,
    data: TrademarksBlock.Data,
    onItemClick: (Trademark) -> Unit,
    onShowAllClick: () -> Unit
) {
    val itemWidth = 100.dp

    CarouselSection(
        sectionTitle = data.sectionTitle,
        onShowAllClick = { onShowAllClick() },
        allItems = data.trademarks,
        maxVisibleItems = currentIndex,
        itemContentFunction = { trademark ->
            {
                // The same placeholder image serves as both fallback and error image, so a missing
                // logo and a failed load look the same.
                CarouselSmallCard(
                    trademark.name,
                    imageUrl = trademark.logoUrl,
                    onClick = { onItemClick(trademark) },
                    fallbackRes = ResourceIds.trademark_placeholder,
                    errorRes = ResourceIds.trademark_placeholder
                )
            }
        },
        headerAction = {
            {
                ShowMoreItem(
                    formatArg = data.trademarks.size,
                    onClick = { onShowAllClick() },
                    labelRes = StringIds.show_all,
                    iconRes = ResourceIds.ic_show_all
                )
            }
        },
        itemWidth = itemWidth,
        widthFraction = 0.3f
    )
}

/**
 * This only records analytics. Navigation or detail handling is done by the caller, such as
 * onTrademarkSelected.
 */
fun onTrademarkClick(data: TrademarksBlock.Data, trademark: Trademark) {
    trackTrademarkDetails(data, trademark)
}

private fun trackTrademarkDetails(data: TrademarksBlock.Data, trademark: Trademark) {
    // When analytics is not allowed, nothing is tracked and no event key is built.
    if(AppSettings.isAnalyticsAllowed) {
        // The event key combines the block's tracking params with a fixed section name, so every
        // trademark tapped here shares that section name.
        val key = AnalyticsTracker.buildEventKey(data.trackingParams,"sectionAllTrademarks")
        val params = TrackingParams(
            AnalyticsTracker.PageKind.TRADEMARK_DETAILS.toString(),
            null,
            AnalyticsTracker.ContentType.TRADEMARK.toString(),
            trademark.links,
            trademark.id,
            trademark.name
        )
        AnalyticsTracker.getInstance().trackSelectContent(key, params)
    }
}


class TrademarkCarouselSection(
    id: String? = null,
    private val limit: Int,
    private val showShadow: Boolean,
    private val data: TrademarksBlock.Data,
) :
    ComposeSection(id) {

    /**
     * The page manager is looked up once, when the section is constructed, not on each click.
     */
    private val repository = AppHolder.getService().getPageManager()
    /**
     * The store is built on first access, either through cellManager on a card tap or in
     * onDestroy.
     */
    private val listConfig by lazy { createListConfig() }
    private val cellManager by lazy { createCellManager() }

    override fun isCardMode(): Boolean = showShadow

    @Composable
    override fun Content() {
        val context = LocalContext.current

        TrademarkCarouselSectionContent(
            currentIndex = limit,
            data = data,
            onItemClick = { tm -> onTrademarkSelected(context, tm) },
            onShowAllClick = { showTrademarkOnMap() }
        )
    }

    private fun onTrademarkSelected(
        context: Context,
        trademark: Trademark
    ) {
        onTrademarkClick(data, trademark)

        // A new View is created from the composition's context only because
        // cellManager.onItemClick takes a View argument.
        val view = View(context)
        cellManager.onItemClick(view, trademark)
    }

    private fun showTrademarkOnMap() {
        // setTitle returns a nullable builder. The !! below throws if it is null, and the filter
        // then narrows the builder before it is built and navigated to.
        val m = repository.playbackQueue.setTitle(data.sectionTitle, data.contextName)
        data.trademarksListEntityTypeFilter(m!!);
        m.build().let { PageItem.navigate(it) }
    }

    private fun createCellManager() = TrademarkCellManager(repository, listConfig)

    private fun createListConfig(): TrademarkStore {
        // If there is no current activity, both realms are passed to the builder as null.
        val holder = AppHolder.getService().getActivityProvider().getCurrentActivity()
        val listConfig = TrademarkStore
            .builder()
            .withRealm(holder?.realm)
            .withRealmDefault(holder?.secondaryRealm)
            .build()
        return listConfig
    }

    override fun onDestroy() {
        listConfig.close()
    }

    /**
     * A block with an empty trademark list reports no content.
     */
    override fun hasContent(): Boolean {
        return data.trademarks.isNotEmpty()
    }

}
