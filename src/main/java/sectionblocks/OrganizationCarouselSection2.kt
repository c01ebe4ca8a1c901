/*
 * Renders organizations as a horizontal carousel of small cards with a show-all header action, and
 * reports a selected organization to the analytics tracker. SectionContent does not call the
 * tracker itself; trackOrganizationClick has to be called from the onItemClick handler if the
 * click should be tracked.
 */
package sectionblocks

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.carousel.CarouselSection
import app.exhibitor2.ExhibitorRealm
import app.res.ResourceIds
import app.res.StringIds
import cards.CarouselSmallCard
import cards.ShowMoreItem
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

@Composable
fun SectionContent(limit: Int, data: OrganizationsBlock.OrganizationsBlockData, onItemClick: (ExhibitorRealm) -> Unit, onShowAllClick: () -> Unit) {
    // limit goes in as maxVisibleItems while the header label gets the full organizations count,
    // so with 12 organizations and limit 5 the label is formatted with 12.
    CarouselSection(
        sectionTitle = data.sectionTitle,
        onShowAllClick = onShowAllClick,
        allItems = data.organizations,
        maxVisibleItems = limit,
        // each item yields the composable that renders its card
        itemContentFunction = { item ->
            {
                // A missing name becomes an empty title, and the same organization placeholder
                // image serves as both fallback and error image.
                CarouselSmallCard(
                    item.name.orEmpty(), subtitle = EventTextFormatter.exhibitorStandName(item), imageUrl = item.logoUrl, onClick = { onItemClick(item)
                    }, fallbackRes = ResourceIds.organizationPlaceholder, errorRes = ResourceIds.organizationPlaceholder
                )
            }
        },
        headerAction = {
            {
                ShowMoreItem(
                    formatArg = data.organizations.size,
                    onClick = onShowAllClick,
                    labelRes = StringIds.showAllOrganizations,
                    iconRes = ResourceIds.showAllItem
                )
            }
        },
        itemWidth = 100.dp,
        horizontalPadding = 0.dp,
        widthFraction = 0.3f
    )
}

/**
 * Public entry point for selection tracking; it hands both arguments unchanged to the private
 * sender.
 */
fun trackOrganizationClick(data: OrganizationsBlock.OrganizationsBlockData, organization: ExhibitorRealm) {
    sendOrganizationTracking(data, organization)
}

private fun sendOrganizationTracking(data: OrganizationsBlock.OrganizationsBlockData, organization: ExhibitorRealm) {
    // The key combines the block's tracking params with the fixed name "sectionAllExhibitors", so
    // every organization click in this carousel shares one event key.
    val eventKey = AnalyticsTracker.buildEventKey(data.trackingParams, "sectionAllExhibitors")
    // Arguments by position: the organization-details page kind, a null, the organization content
    // type, the clicked organization as a one-element list, then its id and name.
    val trackingParams = TrackingParams(
        AnalyticsTracker.PageKind.ORGANIZATION_DETAILS.toString(),
        null,
        AnalyticsTracker.ContentType.ORGANIZATION.toString(),
        listOf(organization),
        organization.id,
        organization.name
    )
    AnalyticsTracker.getInstance().trackSelectContent(eventKey, trackingParams)
}
