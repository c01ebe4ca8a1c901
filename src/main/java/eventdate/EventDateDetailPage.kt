/*
 * Supplies the detail page for one event date entity (typed CachedAccount) to the
 * DetailPageDelegate base: it loads the entity by id from the current activity's realm, then turns
 * each configured section block into list items. The block list comes from settings, and
 * buildSections dispatches on each block's type, with private helpers building titled text, video
 * link and date data. Header, actions, tracking, calendar and share data are all derived from the
 * same loaded entity. Both realms are captured once at construction, so the activity must already
 * be tracked when this page is created.
 */
package eventdate

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import app.access.AccessLevel
import app.catalog.Category
import app.catalog.CategoryType
import app.content.RealmUtils
import app.content2.CategoryLoader
import app.garrorel.BaseItem
import app.detailpage.DetailAction
import app.detailpage.PageAction
import app.event4.CachedAccount
import app.extensions.clickHandler
import app.extensions.loadCategoriesOfType
import app.geofence.ErrorDescriptor.ErrorMessage
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import app.legacy.detailpage.DetailPageDelegate
import app.injection.EntityListFragment
import app.pages.PageItem
import app.pages.PageManager2
import app.res.AppSettings
import app.res.R2
import app.runtime.ActivityTracker
import app.sharing.model.CalendarEventInfo
import app.sharing.model.ShareInfo
import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import detailpage.DetailPageViewModel
import feature.document.media.DocumentMediaBlock
import multimedia.MultimediaItemMapper
import remotefile.RemoteFileMapper
import sectionblocks.AdditionalOrganizationsBlock
import sectionblocks.BadgesBlock
import sectionblocks.CategoriesBlock
import sectionblocks.ChannelScheduleBlock
import sectionblocks.DescriptionBlock
import sectionblocks.TitledTextSection
import sectionblocks.EventDateSection
import sectionblocks.TitledLinkBlock
import sectionblocks.TitledLinkBlock.TitledLinkData
import sectionblocks.EventsBlock
import sectionblocks.HeaderBlock
import sectionblocks.LinksBlock
import sectionblocks.MultimediaBlock
import sectionblocks.NotesBlock
import sectionblocks.OrganizationsBlock
import sectionblocks.PersonsBlock
import sectionblocks.SectionBlock
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class EventDateDetailPage @Inject constructor(
    private val mapMediaToDocumentMedia: RemoteFileMapper,
    private val mediaToMultimediaItemMapper: MultimediaItemMapper,
    contextProvider: ActivityTracker,
    private val settings: AppSettings,
    private val pageManager: PageManager2,
    private val categoryBindingToBadgeMapper: CategoryLoader,
) : DetailPageDelegate<CachedAccount>() {

    /**
     * Read once at construction and null if no activity was tracked then; loadEntity turns that
     * null into a failure, and CategoriesBlock falls back to no root categories.
     */
    private val realm = contextProvider.currentActivity?.realm
    /**
     * Secondary realm queried lazily in buildSections for the user's own copy of the entity, which
     * feeds the favorite guard and the notes block.
     */
    private val userRealm = contextProvider.currentActivity?.secondaryRealm

    /**
     * Evaluated once when the page is built, so this instance keeps the block list that settings
     * held at that moment.
     */
    override val sections: List<SectionBlock> = settings.footerStyle.getBlockContents()

    override fun getStickyHeaderConfig(entity: CachedAccount): DetailPageStickyHeaderConfig {
        // Header text comes entirely from the entity; logo and background are fixed resources and
        // the logo is not shown (LogoMode.NONE).
        return DetailPageStickyHeaderConfig(
            defaultLogoResId = R2.ResourceIds.detailHeaderIcon,
            defaultBackgroundResId = R2.ResourceIds.detailHeaderBackground,
            subtitle = entity.subtitle, supertitle = entity.shortName, title = entity.name,
            logoMode = DetailPageStickyHeaderConfig.LogoMode.NONE)
    }

    /**
     * Every event date offers the same four actions, independent of its content.
     */
    override fun getTags(entity: CachedAccount) : Set<PageAction> =
        setOf(PageAction.ShareAction, PageAction.FavoriteAction(), PageAction.CalendarAction, PageAction.NotesAction)

    override fun getTrackingData(entity: CachedAccount): TrackingParams {
        // A missing exhibitor yields an empty list rather than a list holding null. The same
        // params are reused as the share payload's tracking data.
        return TrackingParams(analyticsPageName = AnalyticsTracker.PageKind.EVENT_DATE_DETAILS.toString(),
            analyticsPageType =  AnalyticsTracker.ScreenType.DETAILS.toString(),
            analyticsPageContentType = AnalyticsTracker.ContentType.EVENT_DATE.toString(),
            trackingExhibitors = listOfNotNull(entity.exhibitor),
            trackingItemId = entity.id,
            trackingItemName = entity.name
        )
    }

    override fun getPrimaryAction(entity: CachedAccount): CalendarEventInfo? {
        val currentDate = Date()
        val startDate: Date?
        val endDate: Date?

        if (entity.allDay) {
            startDate = entity.startDate
            endDate = entity.startDate
        } else {
            // Both ends use startDate as the day, combined with the start or end time; if the date
            // or the respective time is null, that end becomes null.
            startDate = entity.startDate?.combineDateAndTime(entity.startTime)
            endDate = entity.startDate?.combineDateAndTime(entity.endTime)
        }

        // begin and end are epoch milliseconds from Date.time and stay null when no date could be
        // built.
        return CalendarEventInfo(
            title = entity.name,
            location = entity.location?.description,
            begin = startDate?.time,
            end = endDate?.time,
            allDay = entity.allDay,
            description = entity.settings?.description
        )
    }

    override fun getTertiaryAction(entity: CachedAccount): ShareInfo? {
        // Placeholder replacement is case-sensitive (ignoreCase = false), so only the exact
        // lower-case token is substituted.
        val subject = AppUtils.resString(R2.StringIds.shareSubject).replace(
            "#subeventname",
            entity.name, false)

        // Replacements run in sequence: name, then formatted start date, then start time. The time
        // token is only replaced when startTime is non-null; otherwise the text keeps it
        // unchanged.
        val text = AppUtils.resString(R2.StringIds.shareText).replace(
            "#subeventname",
            entity.name, false).replace(
            "#subeventdate",
            DateUtils2.formatDate(entity.startDate, false), false).let { text ->
            entity.startTime?.let {
                text.replace(
                    "#subeventstarttimetemplate",
                    DateUtils2.formatTimeDefaultZone(entity.startTime), false)
            } ?: text
        }

        // Attaches the page's own tracking data so shares are attributed to this event date.
        return ShareInfo(subject, text, getTrackingData(entity = entity))
    }

    override fun getTitle(entity: CachedAccount) = entity.name

    override suspend fun loadEntity(entityId: String): Result<ErrorMessage, CachedAccount> {
        // Two failure cases: no realm captured at construction gives "Activity context not found",
        // and no CachedAccount whose realmId equals entityId gives a not-found message naming the
        // id.
        return realm?.let {
            realm.where(CachedAccount::class.java)
                .equalTo("realmId", entityId)
                .findFirst()?.success()
                ?: ErrorMessage("EventDate [id: $entityId] not found").failure()
        } ?: ErrorMessage("Activity context not found").failure()
    }

    override suspend fun DetailPageViewModel<CachedAccount>.buildSections(
        sectionBlock: SectionBlock.GenericSectionBlock<*>
    ) : List<BaseItem>? {
        // Lazy so the user-realm lookup runs only if the favorite callback or the notes block
        // actually reads it, and at most once per buildSections call; the favorite callback
        // evaluates it on click, not while sections are built.
        val itemInSchedule = lazy {RealmUtils.findEntityOf(userRealm, entity, true)}

        // Each block type maps to its own data object; unmatched blocks return null. Registration
        // is enabled only when the access level parses to CONTINGENT, and favorite clicks are
        // dropped while the schedule entry is pending. Categories are filtered to selected,
        // non-hidden ones under the block's parent category, then sorted by orderKey. Additional
        // organizations restrict their list to the ids of entity.exhibitors.
        return when (sectionBlock) {
            is HeaderBlock -> sectionBlock.createSectionsFor(HeaderBlock.HeaderData(
                title = entity.name,
                subtitle = entity.subtitle,
                onClickListener = View.OnClickListener { onEvent(DetailAction.FavoriteOptionClicked) }))
            is EventDateSection -> sectionBlock.createSectionsFor(
                EventDateSection.Data(
                    eventDate = entity,
                    enableRegisteringForEventDates = entity.parseAccessProvider() == AccessLevel.CONTINGENT,
                    displayAccountActivationPage = { PageItem.navigate(pageManager.messages.build()) },
                    setFavorite = { if (!itemInSchedule.value.isPending)
                        onEvent(DetailAction.FavoriteOptionClicked) },
                ))
            is BadgesBlock -> sectionBlock.createSectionsFor(BadgesBlock.BadgesData(
                badges = categoryBindingToBadgeMapper.loadCategories(entity.categoryBindings, CategoryType.EVENTDATE),
                entityId = entityId
            ))
            is ChannelScheduleBlock -> sectionBlock.createSectionsFor(ChannelScheduleBlock.ChannelScheduleBlockData(
                sectionTitle = AppUtils.resString(R2.StringIds.channelScheduleTitle),
                channelId = entity.organization?.id,
                channelName = entity.organization?.name,
                startDateTime = entity.getStartDateTime(),
                endDateTime = entity.getEndDateTime()))
            is DescriptionBlock -> sectionBlock.createSectionsFor(DescriptionBlock.DescriptionData(
                descriptionText = entity.description,
                sectionTitle = AppUtils.resString(R2.StringIds.descriptionTitle),
                contextName = entity.name))
            is TitledTextSection -> loadInfoItems(sectionBlock, entity)
            is TitledLinkBlock -> loadVideoItems(sectionBlock, entity)
            is PersonsBlock -> sectionBlock.createSectionsFor(PersonsBlock.PersonsBlockData(
                personBindings = entity.personBindings,
                contextName = entity.name,
                personsListEntityTypeFilter = {
                    personListBuilder -> personListBuilder.eventDateIds(entityId)
                }
            ))
            is OrganizationsBlock -> sectionBlock.createSectionsFor(OrganizationsBlock.OrganizationsBlockData(
                sectionTitle = AppUtils.resString(R2.StringIds.organizationsTitle),
                organizations = listOfNotNull((entity.exhibitor)),
                trackingParams = tracker,
                contextName = entity.name,
                organizationsListEntityTypeFilter = { it.withEventDateIds(entityId) },
            ))
            is AdditionalOrganizationsBlock -> sectionBlock.createSectionsFor(OrganizationsBlock.OrganizationsBlockData(
                sectionTitle = AppUtils.resString(R2.StringIds.additionalOrganizationsTitle),
                organizations = entity.exhibitors,
                trackingParams = tracker,
                contextName = entity.name,
                organizationsListEntityTypeFilter = { it.withExhibitorIds(*entity.exhibitors.map { it.id }.toTypedArray()) }
            ))
            is LinksBlock -> sectionBlock.createSectionsFor(LinksBlock.LinksData(
                sectionTitle = sectionBlock.sectionTitle ?: AppUtils.resString(R2.StringIds.linksTitle),
                links = entity.links,
                trackingParams = tracker,
                contextName = entity.name,
                entityType = EntityListFragment.EntityType.EVENT_DATE,
                relatedEntityId = entityId
            ))
            is MultimediaBlock -> sectionBlock.createSectionsFor(MultimediaBlock.MultimediaBlockData(
                sectionTitle = AppUtils.resString(R2.StringIds.multimediaTitle),
                multimediaItems = mediaToMultimediaItemMapper.toMultimediaItems(entity.images.orEmpty()),
                trackingParams = tracker,
                contextName = entity.name
            ))
            is DocumentMediaBlock -> sectionBlock.createSectionsFor(DocumentMediaBlock.Data(
                sectionTitle = AppUtils.resString(R2.StringIds.documentsTitle),
                documents = mapMediaToDocumentMedia.mapToItems(elements = entity.images.orEmpty()),
                trackingParams = tracker
            ))
            is EventsBlock -> sectionBlock.createSectionsFor(EventsBlock.EventsData(
                sectionTitle = AppUtils.resString(R2.StringIds.eventsTitle),
                events = listOf(entity.event),
                trackingParams = tracker,
                contextName = entity.name
            ))
            is CategoriesBlock -> sectionBlock.createSectionsFor(CategoriesBlock.CategoriesData(
                relatedEntityId = entityId,
                rootCategories = realm?.loadCategoriesOfType(CategoryType.EVENTDATE) ?: emptyList(),
                categoryType = CategoryType.EVENTDATE,
                categories = entity.categoryBindings
                    .filter { it.isSelected }
                    .map { it.category }
                    .filterNot { it.isHidden }
                    .filter { it.isDescendantOf(sectionBlock.parentCategoryId) }
                    .sortedWith(OrderKeyComparator()),
                contextName = entity.name,
                trackingParams = tracker,
            ))
            is NotesBlock -> sectionBlock.createSectionsFor(NotesBlock.Data(
                entityId = entityId,
                notes = itemInSchedule.value.note,
                onNotesChanged = { onEvent(DetailAction.NotesChanged(it)) }
            ))

            else -> null
        }
    }

    /**
     * Only OPEN_VIDEOPLAYER is handled. Without a videoOnDemandUrl it returns an empty list
     * instead of null, so the two outcomes stay distinguishable for the caller; any other link
     * type returns null.
     */
    private suspend fun loadVideoItems(section: TitledLinkBlock, eventDate: CachedAccount): List<BaseItem>? {
        return when (section.type) {
            TitledLinkBlock.LinkType.OPEN_VIDEOPLAYER -> {
                if (eventDate.videoOnDemandUrl != null) createVideoPlayerItem(eventDate).let{section.createSectionsFor(it)}
                    else emptyList()
            }
            else -> null
        }
    }

    /**
     * Picks the data builder by text type; unknown types give null and skip createSectionsFor
     * through the safe call.
     */
    private suspend fun loadInfoItems(section: TitledTextSection, eventDate: CachedAccount): List<BaseItem>? {
        return when (section.type) {
            TitledTextSection.TitledTextType.LOCATION -> createLocationItem(eventDate)
            TitledTextSection.TitledTextType.DATE -> createDateItem(eventDate)
            TitledTextSection.TitledTextType.COMPANY -> createCompanyItem(eventDate)
            TitledTextSection.TitledTextType.LANGUAGE -> createLanguageItem(eventDate)
            else -> null
        }?.let {section.createSectionsFor(it)}
    }

    /**
     * Date, times and the all-day flag are passed together so DateUtils2 can decide whether to
     * show a time range.
     */
    private fun createDateItem(eventDate: CachedAccount): TitledTextSection.Data {
        return TitledTextSection.Data(
            sectionTitle = AppUtils.resString(R2.StringIds.dateTitle),
            text = DateUtils2.formatEventInfo(eventDate.startDate, eventDate.startTime, eventDate.endTime, eventDate.allDay)
        )
    }

    /**
     * Text is the entity's language value as stored, without formatting.
     */
    private fun createLanguageItem(eventDate: CachedAccount): TitledTextSection.Data {
        return TitledTextSection.Data(
            sectionTitle = AppUtils.resString(R2.StringIds.languageTitle),
            text = eventDate.language
        )
    }

    /**
     * The row is clickable only when the location has a category and its clickHandler yields a
     * handler; the handler is wrapped in a View.OnClickListener. A missing location gives null
     * text and no click.
     */
    private fun createLocationItem(eventDate: CachedAccount): TitledTextSection.Data {
        return TitledTextSection.Data(
            sectionTitle = AppUtils.resString(R2.StringIds.locationTitle),
            text = eventDate.location?.description,
            onClick = eventDate.location?.let { expo ->
                if (expo.category != null) expo.clickHandler()?.let { handler -> View.OnClickListener { handler(it) }}
                    else null
            }
        )
    }

    /**
     * Text is the entity's own description, the same field the DescriptionBlock shows.
     */
    private fun createCompanyItem(eventDate: CachedAccount): TitledTextSection.Data {
        return TitledTextSection.Data(
            sectionTitle = AppUtils.resString(R2.StringIds.companyTitle),
            text = eventDate.description
        )
    }

    /**
     * The click opens the router page for the whole event date; the video URL is not passed here,
     * only checked earlier in loadVideoItems.
     */
    private fun createVideoPlayerItem(eventDate: CachedAccount): TitledLinkData {
        return TitledLinkData(
            sectionTitle = AppUtils.resString(R2.StringIds.videoTitle),
            iconResId = R2.ResourceIds.videoLinkIcon,
            linkText = AppUtils.resString(R2.StringIds.openVideoPlayer),
            onClick = { PageItem.navigate(pageManager.router.setEventDate(eventDate).build()) }
        )
    }

    /**
     * Compares lower-cased orderKeys, with null treated as empty so entries without a key sort
     * first. For example "b" and "A" become "b" and "a", so "A" sorts first. Elements must be
     * Category at runtime, since both arguments are cast.
     */
    class OrderKeyComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as Category).orderKey.orEmpty().lowercase().compareTo((o2 as Category).orderKey.orEmpty().lowercase())
        }
    }

    // Adds the hours and minutes of the given time to this date.
    private fun Date?.combineDateAndTime(date: Date?): Date? {
        // Either part missing means no combined instant, which getPrimaryAction passes on as a
        // null begin or end.
        if (this == null || date == null)
            return null

        // Both calendars use the default time zone, so hours and minutes are read and added in
        // local time.
        val dateCalendar = Calendar.getInstance()
        val timeCalendar = Calendar.getInstance()

        dateCalendar.time = this
        timeCalendar.time = date

        // Hours are added, not set, so the result is only right when this date is at midnight:
        // 00:00 plus a time of 14:30 gives 14:30, but 09:00 plus it gives 23:30.
        dateCalendar.add(Calendar.HOUR_OF_DAY, timeCalendar[Calendar.HOUR_OF_DAY])
        // Seconds and milliseconds of the time are dropped; add rolls over into the next day when
        // the sum passes midnight.
        dateCalendar.add(Calendar.MINUTE, timeCalendar[Calendar.MINUTE])

        return dateCalendar.time
    }

}
