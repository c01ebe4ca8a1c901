/*
 * Builds the event detail page for a CachedProfile. loadEntity looks the entity up by realmId in
 * the current activity's primary realm. buildSections then turns each configured section block
 * into list items, reading titles, categories, contacts, links, event dates and notes from that
 * entity, and returns null for block types it does not handle. Private helpers format the date
 * range and location rows for TitledTextSection. The remaining overrides supply the sticky header,
 * page title and tracking parameters. Both realms are read once when the configurator is
 * constructed, so later calls use whichever activity was current at that moment.
 */
package app.event

import android.view.View
import app.catalog.CategoryType
import app.catalog4.ListFilter
import app.content.RealmUtils
import app.content2.CategoryLoader
import app.garrorel.BaseItem
import app.detailpage.DetailAction
import app.event4.CachedProfile
import app.extensions.clickHandler
import app.extensions.loadCategoriesOfType
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import app.legacy.detailpage.DetailPageDelegate
import app.injection.EntityListFragment
import app.res.AppSettings
import app.res.DrawableIds
import app.res.StringIds
import app.runtime.ActivityTracker
import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import detailpage.DetailPageViewModel
import io.realm.kotlin.where
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import sectionblocks.BadgesBlock
import sectionblocks.CategoriesBlock
import sectionblocks.DescriptionBlock
import sectionblocks.EventDatesBlock
import sectionblocks.HeaderBlock
import sectionblocks.LinksBlock
import sectionblocks.NotesBlock
import sectionblocks.PersonsBlock
import sectionblocks.SectionBlock
import sectionblocks.TitledTextSection

class EventDetailPageConfigurator @Inject constructor(
    contextProvider: ActivityTracker,
    settings: AppSettings,
    private val categoryBindingToBadgeMapper: CategoryLoader
) : DetailPageDelegate<CachedProfile>() {

    /**
     * If no activity is current at construction, this stays null: every loadEntity call then fails
     * with "Activity context not found", and the categories block gets no root categories.
     */
    private val primaryRealm = contextProvider.currentActivity?.realm
    /**
     * Read only by the lazy note lookup in the NotesBlock branch.
     */
    private val secondaryRealm = contextProvider.currentActivity?.secondaryRealm

    /**
     * Computed once at construction from settings.emptyStyle.
     */
    override val sections: List<SectionBlock> = settings.emptyStyle.getBlockContents()

    /**
     * The two failure messages separate a missing realm from a missing record; only the first
     * CachedProfile whose realmId equals entityId is returned.
     */
    override suspend fun loadEntity(entityId: String): Result<ErrorDescriptor.ErrorMessage, CachedProfile> {
        return primaryRealm?.run {
            where<CachedProfile>().equalTo("realmId", entityId).findFirst()?.let { success(it) }
                ?: failure(ErrorDescriptor.ErrorMessage("Event [id: $entityId] not found"))
        } ?: failure(ErrorDescriptor.ErrorMessage("Activity context not found"))
    }

    override suspend fun DetailPageViewModel<CachedProfile>.buildSections(
            sectionBlock: SectionBlock.GenericSectionBlock<*>
    ): List<BaseItem>? {

        //always lazy, since in most cases we do not need section state
        val sectionState by lazy {
            // Queried only when the NotesBlock branch reads sectionState.note, so the other blocks
            // never touch the secondary realm.
            RealmUtils.findEntityOf(secondaryRealm, entity, true)
        }

        // The type checks run in order and each match returns at once, so a block matching several
        // types is handled by the first one listed, and a block matching none falls through to
        // null.
        if (sectionBlock is HeaderBlock) {
            return sectionBlock.createSectionsFor(
                HeaderBlock.HeaderData(
                    title = entity.displayTitle,
                    iconUrl = entity.logo
                )
            )
        }
        // Null categories become an empty list before they are mapped to badges as EVENT
        // categories.
        if (sectionBlock is BadgesBlock) {
            val badges =
                categoryBindingToBadgeMapper.loadCategories(
                    entity.categories ?: listOf(),
                    CategoryType.EVENT
                )
            return sectionBlock.createSectionsFor(
                BadgesBlock.BadgesData(
                    badges = badges,
                    entityId = entityId
                )
            )
        }
        if (sectionBlock is DescriptionBlock) {
            return sectionBlock.createSectionsFor(
                DescriptionBlock.DescriptionData(
                    contextName = entity.displayTitle,
                    descriptionText = entity.description,
                    sectionTitle = AppUtils.resString(StringIds.description_title)
                )
            )
        }
        if (sectionBlock is TitledTextSection) {
            return sectionBlock.buildItemsByType(entity)
        }
        // The filter lambda receives the block config and narrows the persons list to this event
        // through eventDateIds(entityId).
        if (sectionBlock is PersonsBlock) {
            return sectionBlock.createSectionsFor(
                PersonsBlock.PersonsBlockData(
                    personBindings = entity.contacts ?: listOf(),
                    contextName = entity.displayTitle,
                    personsListEntityTypeFilter =
                    { blockConfig -> blockConfig.eventDateIds(entityId) }
                )
            )
        }
        if (sectionBlock is LinksBlock) {
            // A sectionTitle set on the block wins; the string resource is used only when it is
            // null.
            return sectionBlock.createSectionsFor(
                LinksBlock.LinksData(
                    sectionTitle = sectionBlock.sectionTitle ?: AppUtils.resString(StringIds.links_title),
                    links = entity.links ?: listOf(),
                    contextName = entity.displayTitle,
                    entityType = EntityListFragment.EntityType.EVENT,
                    relatedEntityId = entityId,
                    trackingParams = tracker
                )
            )
        }
        if (sectionBlock is EventDatesBlock) {
            // Null eventDates yields an empty list. ALL keeps every date. Any other mode keeps the
            // dates whose isCurated equals whether the mode is CURATED, e.g. CURATED keeps curated
            // dates, and any other non-ALL mode keeps only uncurated ones. The kept dates are then
            // sorted by startDate.
            val events = entity.eventDates?.run {
                when (sectionBlock.curatedMode) {
                    ListFilter.ALL -> this
                    else -> filter { it.isCurated == (sectionBlock.curatedMode == ListFilter.CURATED) }
                }.sortedBy { it.startDate }
            } ?: emptyList()
            // The filter lambda configures the list builder with the block's curatedMode, this
            // event id and listMode, and adds category ids and location names only when the block
            // has them.
            return sectionBlock.createSectionsFor(
                EventDatesBlock.EventDatesData(
                    sectionTitle = AppUtils.resString(StringIds.event_dates_title),
                    eventDates = events,
                    contextName = entity.displayTitle,
                    eventDatesListEntityTypeFilter = {
                        withCuration(sectionBlock.curatedMode)
                        withEventIds(entityId)
                        withScope(sectionBlock.listMode)
                        sectionBlock.categoryIds?.also { withCategories(*it.toTypedArray()) }
                        sectionBlock.locations?.also { withLocationNames(*it.toTypedArray()) }
                        // the builder's header flag is the list's favourites-only mode
                        if (sectionBlock.favoritesOnly) {
                            enableHeader()
                        }
                    },
                    trackingParams = tracker
                )
            )
        }
        if (sectionBlock is CategoriesBlock) {
            return sectionBlock.createSectionsFor(
                CategoriesBlock.CategoriesData(
                    rootCategories = primaryRealm?.loadCategoriesOfType(CategoryType.EVENT)
                            ?: emptyList(),
                    contextName = entity.displayTitle,
                    categories = entity.categories?.filter { it.isSelected }?.map { it.category }
                            ?.filter {
                                // Only selected bindings are kept, unwrapped to their category,
                                // restricted to descendants of parentCategoryId, and ordered by
                                // orderKey lowercased under Locale.ROOT; a null orderKey sorts
                                // before any non-empty key, e.g. keys "b", null and "A" order as
                                // null, "A", "b".
                                !it.b() &&
                                        it.isDescendantOf(sectionBlock.parentCategoryId)
                            }?.sortedBy { it.orderKey.orEmpty().lowercase(Locale.ROOT) } ?: listOf(),
                    categoryType = CategoryType.EVENT,
                    relatedEntityId = entityId,
                    trackingParams = tracker
                )
            )
        }
        // The note text comes from the lazily found section state, and each edit is forwarded to
        // the view model as DetailAction.NotesChanged.
        if (sectionBlock is NotesBlock) {
            return sectionBlock.createSectionsFor(
                NotesBlock.Data(
                    entityId = entityId,
                    onNotesChanged = { newNote -> onEvent(DetailAction.NotesChanged(updatedNotes = newNote)) },
                    notes = sectionState.note
                )
            )
        }
        // Returning null tells the caller that this configurator builds nothing for the block.
        return null
    }

    private fun formatTimeRange(startDate: Date?, endDate: Date?): String {
        val start: String
        val end: String
        // Date-only text is used only when both ends exist and differ. If either end is null, or
        // both are the same instant, both ends are formatted with their time, e.g. a start and an
        // end at the same moment show the same date and time twice in the range.
        if (startDate != null && endDate != null && startDate != endDate) {
            start = DateUtils2.formatDate(startDate, false)
            end = DateUtils2.formatDate(endDate, false)
        } else {
            start = DateUtils2.formatDateTime(startDate, false)
            end = DateUtils2.formatDateTime(endDate, false)
        }
        // The StringIds.time_from_to resource supplies the pattern that joins start and end.
        return AppUtils.formatRangeWithRes(start, end, StringIds.time_from_to)
    }

    private fun createDateItem(event: CachedProfile): TitledTextSection.Data = TitledTextSection.Data(
        sectionTitle = AppUtils.resString(StringIds.date_title),
        text = event.run {
            formatTimeRange(startDate, endDate)
        }
    )

    /**
     * The text is null when the event has no location. The row is clickable only when the location
     * has a category, and the function from clickHandler is then wrapped in a
     * View.OnClickListener.
     */
    private fun createLocationItem(event: CachedProfile): TitledTextSection.Data = TitledTextSection.Data(
        sectionTitle = AppUtils.resString(StringIds.location_title),
        text = event.location?.description,
        onClick = event.location?.takeIf { it.category != null }?.clickHandler()
            ?.let { handler -> View.OnClickListener { view -> handler(view) } }
    )

    private suspend fun TitledTextSection.buildItemsByType(event: CachedProfile): List<BaseItem>? {
        // Only LOCATION and DATE produce a row; any other type returns null from the whole method
        // before createSectionsFor runs.
        val params = when (type) {
            TitledTextSection.TitledTextType.LOCATION -> createLocationItem(event)
            TitledTextSection.TitledTextType.DATE -> createDateItem(event)
            else -> return null
        }
        return createSectionsFor(params)
    }

    override fun getStickyHeaderConfig(entity: CachedProfile): DetailPageStickyHeaderConfig =
            DetailPageStickyHeaderConfig(
                    supertitle = entity.updatedAt?.let { DateUtils2.formatDateTime(it, false) },
                    subtitle = entity.displayTitle,
                    defaultBackgroundResId = DrawableIds.event_placeholder,
                    defaultLogoResId = DrawableIds.ic_header_calendar,
                    backgroundUrl = entity.logo)

    override fun getTitle(entity: CachedProfile): String? {
        return entity.displayTitle
    }

    /**
     * The page name, page type and content type are the string forms of EVENT_DETAILS, DETAILS and
     * EVENT, and the item is identified by the entity's id and displayTitle.
     */
    override fun getTrackingData(
            entity: CachedProfile) =
            TrackingParams(
                    analyticsPageName = AnalyticsTracker.PageKind.EVENT_DETAILS.toString(),
                    analyticsPageType = AnalyticsTracker.ScreenType.DETAILS.toString(),
                    analyticsPageContentType = AnalyticsTracker.ContentType.EVENT.toString(),
                    trackingItemId = entity.id,
                    trackingItemName = entity.displayTitle
            )
}
