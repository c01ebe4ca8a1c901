/*
 * Maps one linked entity of unknown type to the matching list section, chosen by the entity's
 * runtime class. Each branch repackages the title, the single entity and, in every branch but the
 * person one, the tracking params into that block's data class. It then builds a one-item list
 * section without shadow or id. Unmatched entities are logged and yield an empty list instead of
 * throwing.
 */
package sectionblocks

import android.util.Log
import app.sections2.ComposeSection
import app.sections2.EventDateListSection
import app.sections2.EventListSection
import app.garrorel.BaseItem
import app.content3.ContentEntityRealm
import app.event4.CachedAccount
import app.event4.CachedProfile
import app.exhibitor2.ExhibitorRealm
import app.joboffer.MyScheduleEntry
import app.model.RealmEntityModel
import app.news.NewsItem
import app.product.data.RealmProduct
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import trademark.Trademark

class LinkedEntityBlock : SectionBlock.GenericSectionBlock<LinkedEntityBlock.LinkedEntityData>() {
    /**
     * entity is typed Any, so any object can be passed in, but only the classes matched in
     * doCreateSections produce a section.
     */
    data class LinkedEntityData(
        val sectionTitle: String,
        val entity: Any,
        val trackingParams: TrackingParams,
    ) : BlockData

    /**
     * Branches are tested top to bottom, so an entity that matched more than one listed type would
     * take the earliest branch.
     */
    override suspend fun doCreateSections(data: LinkedEntityData): List<BaseItem> {
        // Declared without a value and assigned exactly once in every branch of the when, as
        // Kotlin requires before it is read.
        val section: ComposeSection?
        when (data.entity) {
            is ExhibitorRealm -> {
                val exhibitor = OrganizationsBlock.OrganizationsBlockData(sectionTitle = data.sectionTitle, organizations = listOf(data.entity), trackingParams = data.trackingParams)
                section = OrganizationListSection(limit = 1, data = exhibitor, showShadow = false, id = null)
            }

            is RealmProduct -> {
                val product = ProductsBlock.ProductsBlockData(sectionTitle = data.sectionTitle, products = listOf(data.entity), trackingParams = data.trackingParams)
                section = ProductListSection(limit = 1, data = product, showShadow = false, id = null)
            }

            is Trademark -> {
                val trademark = TrademarksBlock.Data(sectionTitle = data.sectionTitle, trademarks = listOf(data.entity), trackingParams = data.trackingParams)
                section = TrademarkListSection(limit = 1, data = trademark, showShadow = false, id = null)
            }

            is CachedProfile -> {
                val profile = EventsBlock.EventsData(sectionTitle = data.sectionTitle, events = listOf(data.entity), trackingParams = data.trackingParams)
                section = EventListSection(limit = 1, data = profile, showShadow = false, id = null)
            }

            is CachedAccount -> {
                val account = EventDatesBlock.EventDatesData(sectionTitle = data.sectionTitle, eventDates = listOf(data.entity), trackingParams = data.trackingParams)
                section = EventDateListSection(limit = 1, data = account, showShadow = false, id = null)
            }

            is ContentEntityRealm -> {
                // PersonSectionData takes no tracking params, so data.trackingParams is not
                // forwarded for this entity type.
                val content = PersonsBlock.PersonSectionData(sectionTitle = data.sectionTitle, persons = listOf(data.entity))
                section = PersonListSection(limit = 1, data = content , showShadow = false, id = null)
            }

            is NewsItem -> {
                val item = NewsListSection.Data(sectionTitle = data.sectionTitle, newsItems = listOf(data.entity), trackingParams = data.trackingParams)
                section = NewsItemListSection(limit = 1, data = item, showShadow = false, id = null)
            }

            is MyScheduleEntry -> {
                val entry = JobOfferBlock.JobOfferBlockData(sectionTitle = data.sectionTitle, jobOffers = listOf(data.entity), trackingParams = data.trackingParams)
                section = JobOfferListSection(limit = 1, data = entry, showShadow = false, id = null)
            }

            is RealmEntityModel -> {
                val entity = PromotionBlock.PromotionData(sectionTitle = data.sectionTitle, promotions = listOf(data.entity), trackingParams = data.trackingParams)
                section = PromotionListSection(limit = 1, data = entity, showShadow = false, id = null)
            }

            else -> {
                // The entity's toString output goes to the error log and no exception is raised.
                Log.e("LinkedEntityBlock", "Unknown entity for object: ${data.entity}")
                section = null
            }
        }
        // listOfNotNull turns the null from the else branch into an empty list, so the result
        // holds one section or none.
        return listOfNotNull(section)
    }

    companion object {}
}
