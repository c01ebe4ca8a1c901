/*
 * Turns each section block of a channel page into list items, filling the blocks with data from
 * one event date row read from Realm. loadEventDate looks that row up by realmId, stores it in
 * eventDate and calls recreateAllBlocks, which leads the base class back into
 * createSectionsForGenericBlock for every block. Until a row is loaded, the blocks get empty
 * lists, empty text or null names. The event dates block runs its own Realm query for this channel
 * and hands the same filter to the full list builder, so the section and the full list agree.
 * Instances are made by an AssistedFactory, reached through the factory from provideFactory.
 */
package app.viewmodel2

import androidx.core.util.Consumer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.catalog4.EventListBuilder
import app.catalog4.ListFilter
import app.content.RealmUtils
import app.garrorel.BaseItem
import app.event4.CachedAccount
import app.listitem.PersonListBuilder
import app.organization.OrganizationListBuilder
import app.res.AppSettings
import app.res.StringIds
import app.runtime.ActivityTracker
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import io.realm.RealmQuery
import java.util.Date
import sectionblocks.DescriptionBlock
import sectionblocks.EventDatesBlock
import sectionblocks.EventsBlock
import sectionblocks.OrganizationsBlock
import sectionblocks.PersonsBlock
import sectionblocks.SectionBlock
import sectionblocks.TitledTextSection
import fendenex.SectionsViewModel

class ChannelPageSectionsViewModel(
    private val channelId: String,
    private val trackingParams: TrackingParams,
    private val contextProvider: ActivityTracker,
    settings: AppSettings
): SectionsViewModel(settings.cardStyle.getBlockContents()) {

    /**
     * The event date row whose fields feed every block; it is null until loadEventDate finds a
     * match, and it goes back to null when a later lookup finds no row for the id.
     */
    private var eventDate: CachedAccount? = null

    /**
     * Does anything only when a current activity supplies a Realm; otherwise eventDate keeps its
     * old value and no blocks are rebuilt.
     */
    fun loadEventDate(eventDateId: String) {
        contextProvider.currentActivity?.getRealm()?.let { realm ->
            eventDate = realm.where(CachedAccount::class.java)
                    .equalTo("realmId", eventDateId)?.findFirst()

            // Rebuilds all blocks so that each one reads the new eventDate, also when the lookup
            // left it null.
            recreateAllBlocks()
        }
    }

    /**
     * Hands the loaded row's id to the person list builder, or null when no row is loaded.
     */
    private fun applyEventDateId(builder: PersonListBuilder) {
        builder.eventDateIds(eventDate?.id)
    }

    private fun applyEventDateIdToSection(builder: OrganizationListBuilder) {
        builder.withEventDateIds(eventDate?.id)
    }

    /**
     * Keeps rows whose channel's realmId equals channelId and whose startDateTime is at or after
     * date; the caller fixes date once, so both places that use this filter share the same
     * cut-off.
     */
    private fun queryByDate(date: Date, query: RealmQuery<CachedAccount>) {
        query.equalTo(RealmUtils.joinWithDots("channel", "realmId"), channelId)
                .greaterThanOrEqualTo("startDateTime", date)
    }

    /**
     * Prepares the full event list for an EventDatesBlock; the cast holds because this is only
     * called from that branch of createSectionsForGenericBlock.
     */
    private fun configureEventSection(
            sectionBlock: SectionBlock.GenericSectionBlock<*>,
            queryFilter: (RealmQuery<CachedAccount>) -> Unit,
            builder: EventListBuilder) {
        builder.withCuration((sectionBlock as EventDatesBlock).curatedMode)
        // Hands the list builder the same filter the section query used, so the full list matches
        // the section.
        // The event list queries CachedAccount rows, so its query is that type.
        @Suppress("UNCHECKED_CAST")
        builder.withConsumers(Consumer { query -> queryFilter(query as RealmQuery<CachedAccount>) })
    }

    companion object {
        fun provideFactory(
                assistedFactory: AssistedFactory,
                channelId: String,
                trackingParams: TrackingParams
        ): ViewModelProvider.Factory =
                ChannelViewModelFactory(assistedFactory, channelId, trackingParams)

        /**
         * Ignores modelClass and always returns the view model built by assistedFactory; the cast
         * to T is unchecked.
         */
        private class ChannelViewModelFactory(
                private val assistedFactory: AssistedFactory,
                private val channelId: String,
                private val trackingParams: TrackingParams
        ): ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return assistedFactory.create(channelId, trackingParams) as T
            }

        }
    }

    /**
     * Builds the view model from channelId and trackingParams; the constructor's other arguments
     * come from whatever implements this.
     */
    interface AssistedFactory {
        fun create(
            channelId: String,
            trackingParams: TrackingParams
        ): ChannelPageSectionsViewModel
    }

    /**
     * Only DATE sections get items: an empty list while no event date is loaded, otherwise one
     * section whose text is formatted from the date, start, end and all-day flag; any other type
     * gives null.
     */
    private suspend fun buildDateItems(titledTextSection: TitledTextSection): List<BaseItem>? {
        return when (titledTextSection.type) {
            TitledTextSection.TitledTextType.DATE -> {
                val currentEventDate = eventDate ?: return emptyList()

                titledTextSection.createSectionsFor(TitledTextSection.Data(
                        sectionTitle = AppUtils.resString(StringIds.section_title_date),
                        text = DateUtils2.formatEventInfo(currentEventDate.date, currentEventDate.startDateTime, currentEventDate.endDateTime, currentEventDate.isAllDay)
                ))

            }
            else -> null
        }
    }

    /**
     * Picks the data for each known block type; blocks not listed, like TitledTextSection types
     * other than DATE, give null.
     */
    override suspend fun createSectionsForGenericBlock(sectionBlock: SectionBlock.GenericSectionBlock<*>): List<BaseItem>? {
        when (sectionBlock) {
            is TitledTextSection -> return buildDateItems(sectionBlock)
            is DescriptionBlock -> {
                val sectionTitle = AppUtils.resString(StringIds.section_title_description)

                // Joins name and description with a blank line and skips nulls, e.g. name
                // "Keynote" with no description gives "Keynote", and no loaded row gives "".
                val description = listOfNotNull(eventDate?.name, eventDate?.description).joinToString("\n\n")
                val contextName = eventDate?.name

                val data = DescriptionBlock.DescriptionData(
                    descriptionText = description, sectionTitle = sectionTitle, contextName = contextName
                )
                return sectionBlock.createSectionsFor(data)
            }
            is PersonsBlock -> {
                // With no loaded row, the block gets an empty person list, and the filter still
                // passes a null id.
                val personBindings = eventDate?.personBindings ?: emptyList()
                val contextName = eventDate?.name
                val personsListEntityTypeFilter: (builder: PersonListBuilder) -> Unit = { applyEventDateId(it) }

                val data = PersonsBlock.PersonsBlockData(
                        personBindings = personBindings,
                        contextName = contextName,
                        personsListEntityTypeFilter = personsListEntityTypeFilter
                )
                return sectionBlock.createSectionsFor(data)
            }
            is OrganizationsBlock -> {
                val sectionTitle: String = AppUtils.resString(StringIds.section_title_organizations)
                // listOfNotNull gives a list of zero or one organization.
                val organizations = listOfNotNull(eventDate?.organization)
                val contextName: String? = eventDate?.name
                val entityTypeFilter: (builder: OrganizationListBuilder) -> Unit = { applyEventDateIdToSection(it) }
                val trackingParams3 = trackingParams

                val data = OrganizationsBlock.OrganizationsBlockData(
                        sectionTitle = sectionTitle,
                        organizations = organizations,
                        contextName = contextName,
                        organizationsListEntityTypeFilter = entityTypeFilter,
                        trackingParams = trackingParams3
                )
                return sectionBlock.createSectionsFor(data)
            }
            is EventsBlock -> {
                val sectionTitle: String = AppUtils.resString(StringIds.section_title_events)
                val events = listOfNotNull(eventDate?.event)
                val contextName: String? = eventDate?.name
                val trackingParams3 = trackingParams

                val data = EventsBlock.EventsData(
                        sectionTitle = sectionTitle,
                        events = events,
                        contextName = contextName,
                        trackingParams = trackingParams3
                )
                return sectionBlock.createSectionsFor(data)
            }
            is EventDatesBlock -> {
                // Without a current Realm this block gets an empty list rather than null.
                val realm = contextProvider.currentActivity?.getRealm() ?: return emptyList()
                // Taken once so that the query here and the filter handed to the list builder use
                // the same instant.
                val date = Date()
                val queryFilter = { query: RealmQuery<CachedAccount> -> queryByDate(date, query)  }
                val query = realm.where(CachedAccount::class.java)
                // ALL adds no curation condition; CURATED matches isCurated true, and any other
                // mode matches false.
                if (sectionBlock.curatedMode != ListFilter.ALL) {
                    query.equalTo("isCurated", sectionBlock.curatedMode == ListFilter.CURATED)
                }
                queryFilter(query)
                // Results are ordered by the "date" field.
                val eventDates = query.sort("date").findAll()

                val sectionTitle: String = AppUtils.resString(StringIds.section_title_event_dates)
                val contextName: String? = eventDate?.name
                // Captures the same queryFilter, and with it the same date, for the full list.
                val eventDatesListEntityTypeFilter = { builder: EventListBuilder -> configureEventSection(sectionBlock, queryFilter, builder) }
                val trackingParams3 = trackingParams

                val data = EventDatesBlock.EventDatesData(sectionTitle = sectionTitle, eventDates = eventDates, contextName = contextName, eventDatesListEntityTypeFilter = eventDatesListEntityTypeFilter, trackingParams = trackingParams3)
                return sectionBlock.createSectionsFor(data)
            }
        }
        return null
    }

}
