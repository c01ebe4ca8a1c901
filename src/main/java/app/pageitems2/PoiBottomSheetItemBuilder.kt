/*
 * Collects POI fields through chained setters that each return the builder; build then gets the
 * item from the base builder and packs the fields into a PoiDomainDto on it. No field is required:
 * if no setter is called, the item gets a null description and four empty lists.
 */
package app.pageitems2

import links.JobOfferLink
import app.pages.PageItemBuilder
import de.elmenex.messeapp.core.legacy.business.domain.model.PoiDomainDto
import javax.inject.Inject
import javax.inject.Provider

class PoiBottomSheetItemBuilder @Inject constructor(pageItemProvider: Provider<PoiBottomSheetItem>)
    : PageItemBuilder<PoiBottomSheetItemBuilder, PoiBottomSheetItem>(pageItemProvider) {

    private var description: String? = null
    private var organizationIds: List<String> = emptyList()
    private var eventIds: List<String> = emptyList()
    private var eventDateIds: List<String> = emptyList()
    private var links: List<JobOfferLink> = emptyList()

    override fun build(): PoiBottomSheetItem {
        val item = super.build()
        // Arguments are positional, so this order must match PoiDomainDto's constructor:
        // description, organization ids, event ids, event date ids, links.
        item.poi = PoiDomainDto(description, organizationIds, eventIds, eventDateIds, links)
        return item
    }

    fun setDescription(description: String?): PoiBottomSheetItemBuilder {
        this.description = description
        return this
    }

    fun setEventDateIds(eventDateIds: List<String>?): PoiBottomSheetItemBuilder {
        // A null list becomes an empty list, as in every list setter here, so the DTO never
        // receives a null list; only description may be null.
        this.eventDateIds = eventDateIds ?: emptyList()
        return this
    }

    fun setEventIds(eventIds: List<String>?): PoiBottomSheetItemBuilder {
        this.eventIds = eventIds ?: emptyList()
        return this
    }

    fun setLinks(links: List<JobOfferLink>?): PoiBottomSheetItemBuilder {
        this.links = links ?: emptyList()
        return this
    }

    fun setOrganizationIds(organizationIds: List<String>?): PoiBottomSheetItemBuilder {
        this.organizationIds = organizationIds ?: emptyList()
        return this
    }

}
