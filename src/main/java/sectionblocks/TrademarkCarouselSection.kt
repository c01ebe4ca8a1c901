package sectionblocks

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

@Composable
fun TrademarkCarouselSectionContent(
    currentIndex: Int,
    data: TrademarkBlock.TrademarksData,
    onItemClick: (Trademark) -> Unit,
    onShowAllClick: () -> Unit
) {
    // Fixed width with a 0.3 peek fraction, so part of the next card shows as a scroll hint.
    val itemWidth = 100.dp

    // Tapping the section title and the show-more item both call the same show-all callback.
    CarouselSection(
        title = data.sectionTitle,
        onSectionClick = { onShowAllClick() },
        items = data.trademarks,
        currentIndex = currentIndex,
        itemContent = { trademark ->
            {
                CarouselSmallCard(
                    trademark.name,
                    addresses = trademark.addresses,
                    onClick = { onItemClick(trademark) },
                    placeholderRes = ResourceIds.trademark_placeholder,
                    errorRes = ResourceIds.trademark_placeholder
                )
            }
        },
        showAllButton = {
            {
                ShowMoreItem(
                    count = data.trademarks.size,
                    onClick = { onShowAllClick() },
                    title = StringIds.show_all,
                    icon = ResourceIds.ic_show_all
                )
            }
        },
        cardWidth = itemWidth,
        peekFraction = 0.3f
    )
}

/**
 * Only records analytics; handling the click itself is left to the caller.
 */
fun onTrademarkClick(data: TrademarkBlock.TrademarksData, trademark: Trademark) {
    trackTrademarkDetails(data, trademark)
}

private fun trackTrademarkDetails(data: TrademarkBlock.TrademarksData, trademark: Trademark) {
    // Nothing is built or sent while tracking is disabled.
    if(AppHolder.service.settings.isTrackingEnabled) {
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
