/*
 * Supplies the detail page for an Event shown as a ticket. loadEntity looks the Event up by
 * realmId in the realm taken from the current activity, and buildSections turns each TicketBlock
 * into items while any other block yields null. The realm and sections are read once at
 * construction, so if no activity exists then, every load returns a failure. The title comes from
 * the current activity's toolbar at call time rather than from the Event.
 */
package app.ticket

import app.garrorel.BaseItem
import app.geofence.ErrorDescriptor.ErrorMessage
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import app.legacy.detailpage.DetailPageDelegate
import app.model3.Event
import app.runtime.ActivityTracker
import sectionblocks.SectionBlock
import sectionblocks.SectionBlock.GenericSectionBlock
import sectionblocks.TicketBlock
import sectionblocks.TicketBlock.TicketBlockData
import app.res.AppSettings
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import detailpage.DetailPageViewModel
import javax.inject.Inject

class TicketDetailDelegate @Inject constructor(
    private val contextProvider: ActivityTracker,
    settings: AppSettings
) : DetailPageDelegate<Event>() {

    private val realm = contextProvider.getCurrentActivity()?.realm
    override val sections: List<SectionBlock> = settings.dateStyle.getBlockContents()

    /**
     * Returns one of two failure messages: no realm was captured, or no Event has realmId equal to
     * entityId.
     */
    override suspend fun loadEntity(entityId: String): Result<ErrorMessage, Event> {
        return realm?.let {
            it.where(Event::class.java)
                .equalTo("realmId", entityId)
                .findFirst()
                ?.let { event ->
                    success(event)
                } ?: failure(ErrorMessage("Ticket [id: $entityId] not found"))
        } ?: failure(ErrorMessage("Activity context not found"))
    }

    /**
     * Page kind, screen type and content type are fixed; only the item id and name vary per Event.
     */
    override fun getTrackingData(entity: Event): TrackingParams = TrackingParams(
        PageKind.TICKET_DETAILS.toString(),
        ScreenType.DETAILS.toString(),
        ContentType.TICKET.toString(),
        trackingItemId = entity.id,
        trackingItemName = entity.title
    )

    override fun getTitle(entity: Event): String? {
        return contextProvider.getCurrentActivity()?.findToolbar()?.title?.toString()
    }

    override suspend fun DetailPageViewModel<Event>.buildSections(
        sectionBlock: GenericSectionBlock<*>
    ): List<BaseItem>? {
        return when (sectionBlock) {
            is TicketBlock -> sectionBlock.createSectionsFor(TicketBlockData(entity))
            else -> null
        }
    }
}
