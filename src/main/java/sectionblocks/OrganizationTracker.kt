/*
 * Sends an analytics select-content event for one organization in an organization list section.
 * The event key combines the section's tracking params with a fixed tag, and the payload describes
 * the exhibitor as organization-details content.
 */
package sectionblocks

import app.exhibitor2.ExhibitorRealm
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

object OrganizationTracker {
    fun trackExhibitor(exhibitor: ExhibitorRealm, data: OrganizationsBlock.OrganizationsBlockData) {
        sendExhibitorTrack(exhibitor, data);
    }

    private fun sendExhibitorTrack(exhibitor: ExhibitorRealm, data: OrganizationsBlock.OrganizationsBlockData){
        val actionName = AnalyticsTracker.buildEventKey(data.trackingParams, "sectionOrganizationList")
        // Positional arguments: page kind, a null second value, content type, the exhibitor in a
        // one-item list, its id and its name.
        val trackingParams = TrackingParams(
            AnalyticsTracker.PageKind.ORGANIZATION_DETAILS.toString(),
            null,
            AnalyticsTracker.ContentType.ORGANIZATION.toString(),
            listOf(exhibitor),
            exhibitor.id,
            exhibitor.name
        )
        AnalyticsTracker.getInstance().trackSelectContent(
            actionName,
            trackingParams
        )
    }
}
