/*
 * Defines what a detail page needs for one entity type E: load the entity by id, turn section
 * blocks into list items, and derive the title, tags, sticky header, actions, tracking data and
 * note saving from the loaded entity.
 */
package app.legacy.detailpage

import app.data.Identifiable
import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.garrorel.BaseItem
import detailpage.DetailPageViewModel
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.detailpage.PageAction
import sectionblocks.SectionBlock
import app.sharing.model.CalendarEventInfo
import app.sharing.model.ContactInfo
import app.sharing.model.ShareInfo

abstract class DetailPageDelegate<E : Any> {

    /**
     * Loading produces the entity or an error descriptor.
     */
    abstract suspend fun loadEntity(entityId: String): Result<ErrorDescriptor, E>

    /**
     * Null when the delegate does not handle the block.
     */
    abstract suspend fun DetailPageViewModel<E>.buildSections(sectionBlock: SectionBlock.GenericSectionBlock<*>): List<BaseItem>?

    abstract val sections: List<SectionBlock>

    /**
     * Optional hooks like this one return null or an empty value by default, so a subclass
     * overrides only what its page actually shows.
     */
    open fun getStickyHeaderConfig(entity: E): DetailPageStickyHeaderConfig? = null

    open fun getTags(entity: E): Set<PageAction> = emptySet()

    abstract fun getTitle(entity: E): String?

    open fun asRelatedEntity(entity: E): Identifiable? {
        // Safe cast: an entity that does not implement Identifiable yields null rather than
        // throwing.
        return entity as? Identifiable
    }

    open fun getPrimaryAction(entity: E): CalendarEventInfo? {
        return null
    }

    open fun getSecondaryAction(entity: E): ContactInfo? {
        return null
    }

    open fun getTertiaryAction(entity: E): ShareInfo? {
        return null
    }

    abstract fun getTrackingData(entity: E): TrackingParams

    open fun saveNotes(entity: E, noteTimestamp: Long, notes: String?) = Unit
}
