/*
 * Builds the detail page for one MyScheduleEntry, shown as a job offer, on top of
 * DetailPageDelegate. The entry is loaded from the Realm of the activity that is current when the
 * presenter is created. Each configured section block is then matched by type and filled from the
 * entity's fields, mapped media, categories and the view model's tracking data. That one Realm
 * handle serves both entity loading and the category lookup. The sticky header, share text, page
 * actions and analytics parameters are all derived from the same loaded entity.
 */
package app.galsanex

import android.view.View
import app.catalog.Category
import app.catalog.CategoryType
import app.content2.CategoryLoader
import app.garrorel.BaseItem
import app.detailpage.DetailAction
import app.detailpage.PageAction
import app.extensions.loadCategoriesOfType
import app.joboffer.MyScheduleEntry
import app.legacy.detailpage.DetailPageDelegate
import app.injection.EntityListFragment
import app.res.AppSettings
import app.res.ResourceIds
import app.res.StringIds
import app.runtime.ActivityTracker
import app.sharing.model.ShareInfo
import detailpage.DetailPageViewModel
import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig
import de.elmenex.messeapp.core.legacy.tools.AppUtils.resString2
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import feature.document.media.DocumentMediaBlock
import io.realm.Realm
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import multimedia.MultimediaItemMapper
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import remotefile.RemoteFileMapper
import sectionblocks.BadgesBlock
import sectionblocks.CategoriesBlock
import sectionblocks.DescriptionBlock
import sectionblocks.HeaderBlock
import sectionblocks.JobRequirementsBlock
import sectionblocks.KeyValueListBlock
import sectionblocks.LinksBlock
import sectionblocks.MultimediaBlock
import sectionblocks.OrganizationsBlock
import sectionblocks.PersonsBlock
import sectionblocks.SectionBlock

/**
 * The constructor parameters are used only to set the private fields below, and the presenter
 * keeps no mutable state of its own.
 */
class JobOfferPresenter @Inject internal constructor(
    mapMediaToDocumentMedia: RemoteFileMapper,
    contextProvider: ActivityTracker,
    settings: AppSettings,
    categoryBindingToBadgeMapper: CategoryLoader,
    mediaToMultimediaItemMapper: MultimediaItemMapper,
) : DetailPageDelegate<MyScheduleEntry>() {

    private val documentMediaMapper = mapMediaToDocumentMedia
    private val categoryBadgeMapper = categoryBindingToBadgeMapper

    private val multimediaItemMapper = mediaToMultimediaItemMapper

    /**
     * Resolved once at construction. If no activity is current then, this stays null for the
     * presenter's whole life: loadEntity always fails and the categories block gets an empty root
     * list.
     */
    private val realm: Realm? = contextProvider.getCurrentActivity()?.getRealm()

    /**
     * The section blocks are read once from the list item style in the settings when the presenter
     * is created.
     */
    override val sections: List<SectionBlock> = settings.listItemStyle.getBlockContents()

    /**
     * The header carries local resource fallbacks for both the background and the logo alongside
     * the entity's image and logo URLs.
     */
    override fun getStickyHeaderConfig(entity: MyScheduleEntry): DetailPageStickyHeaderConfig =
        DetailPageStickyHeaderConfig(
            backgroundUrl = entity.imageUrl,
            defaultLogoResId = ResourceIds.jobOfferHeaderAvatar,
            logoUrl = entity.logoUrl,
            defaultBackgroundResId = ResourceIds.jobOfferHeaderItem,
            supertitle = EventTextFormatter.jobOfferTitle(entity),
            title = entity.title
        )

    /**
     * There are two failure cases. A null Realm gives "Activity context not found", and an id with
     * no matching realmId gives a not-found message that names the id. If several records share a
     * realmId, only the first match is used.
     */
    override suspend fun loadEntity(entityId: String) : Result<ErrorDescriptor.ErrorMessage, MyScheduleEntry> = realm?.let {
        val joboffer = it.where(MyScheduleEntry::class.java).equalTo("realmId", entityId).findFirst()
        joboffer?.let { success(it) }
            ?: failure(ErrorDescriptor.ErrorMessage("JobOffer [id: $entityId] not found"))
    } ?: failure(ErrorDescriptor.ErrorMessage("Activity context not found"))

    /**
     * Every entry gets the same share and favorite actions; the entity itself is not read.
     */
    override fun getTags(entity: MyScheduleEntry): Set<PageAction> = setOf(
        PageAction.ShareAction,
        PageAction.FavoriteAction(),
    )

    /**
     * Runs as an extension on the view model, so entity, entityId and tracker come from it. Any
     * block type not matched below yields null instead of items.
     */
    override suspend fun DetailPageViewModel<MyScheduleEntry>.buildSections(
        sectionBlock: SectionBlock.GenericSectionBlock<*>
    ): List<BaseItem>? = when (sectionBlock) {
        is HeaderBlock -> sectionBlock.createSectionsFor(
            HeaderBlock.HeaderData(
                title = entity.title,
                iconUrl = entity.imageUrl,
                onClickListener = { v -> onSeeAllClicked(this, v) },
            )
        )

        is BadgesBlock -> sectionBlock.createSectionsFor(
            data = BadgesBlock.BadgesData(
                badges = categoryBadgeMapper.loadCategories(entity.categoryBindings, CategoryType.JOBOFFER),
                entityId = entityId
            )
        )

        is KeyValueListBlock -> sectionBlock.createSectionsFor(
            KeyValueListBlock.KeyValueListData(
                resString2(StringIds.jobOfferDetailsTitle),
                listOf(
                    entity.website?.let {
                        // Each optional field becomes a label-id/value pair, or null when the
                        // field is missing. Nulls are dropped before the label ids are resolved to
                        // strings, so an entry with only website and phone set gives two rows, in
                        // this fixed order.
                        StringIds.websiteLabel to it
                    },
                    entity.createdAt?.let {
                        // The creation date is formatted in UTC, not the device time zone, with
                        // both boolean formatting flags set to false.
                        StringIds.createdAtLabel to DateUtils2.formatDateInZone(
                            it,
                            false,
                            false,
                            TimeZone.getTimeZone("UTC")
                        )

                    },
                    entity.enabled?.let {
                        // A true or false value shows as the localized yes or no text; a null
                        // value produces no row.
                        StringIds.enabledLabel to resString2(if(it) StringIds.yes else StringIds.no)
                    },
                    entity.phone?.let {
                        StringIds.phoneLabel to it
                    },
                    entity.notes?.let {
                        StringIds.notesLabel to it
                    }
                ).filterNotNull().map { resString2(it.first) to it.second }
            )
        )

        is DescriptionBlock -> sectionBlock.createSectionsFor(
            data = DescriptionBlock.DescriptionData(
                descriptionText = entity.descriptionLong,
                sectionTitle = resString2(StringIds.descriptionTitle),
                contextName = entity.title
            )
        )

        is JobRequirementsBlock -> sectionBlock.createSectionsFor(
            data = JobRequirementsBlock.JobRequirementsData(
                descriptionText = entity.requirements,
                sectionTitle = resString2(StringIds.requirementsTitle),
                contextName = entity.title
            )
        )

        is OrganizationsBlock -> sectionBlock.createSectionsFor(
            data = OrganizationsBlock.OrganizationsBlockData(
                sectionTitle = resString2(StringIds.organizationsTitle),
                organizations = listOf(entity.exhibitor),
                contextName = entity.title,
                organizationsListEntityTypeFilter = { it.withProductIds(entityId) } ,
                trackingParams = tracker)
        )

        is LinksBlock -> sectionBlock.createSectionsFor(
            data = LinksBlock.LinksData(
                sectionTitle = sectionBlock.sectionTitle ?: resString2(StringIds.linksTitle),
                links = entity.links,
                contextName = entity.title,
                entityType = EntityListFragment.EntityType.JOBOFFER,
                relatedEntityId = entityId,
                trackingParams = tracker
            )
        )

        is PersonsBlock -> sectionBlock.createSectionsFor(
            data = PersonsBlock.PersonsBlockData(
                personBindings = entity.personBindings,
                contextName = entity.title,
                personsListEntityTypeFilter = {
                    it.exhibitorIds(entityId)
                },
                personSubtitleFunction = { it.salutation ?: it.countryCode ?: "" }
            )
        )

        is MultimediaBlock -> sectionBlock.createSectionsFor(
            data = MultimediaBlock.MultimediaBlockData(
                sectionTitle = resString2(StringIds.multimediaTitle),
                multimediaItems = multimediaItemMapper.toMultimediaItems(entity.media),
                contextName = entity.title,
                trackingParams = tracker
            )
        )

        is CategoriesBlock -> {
            // Without a Realm, the root categories fall back to an empty list and the section is
            // still built.
            val categories = realm?.loadCategoriesOfType(CategoryType.JOBOFFER) ?: emptyList()
            // Only bindings marked as selected count. Their categories are then narrowed to
            // visible ones that descend from the block's parent category.
            val categoriesSelected = entity.categoryBindings.filter { it.isSelected }.map{it.category}
            // Sorted with the orderKey comparator below. For example, keys "b", "A" and null end
            // up ordered as null, "A", "b".
            val filteredCategories = (categoriesSelected
                .filter { it.visible && it.isDescendantOf(sectionBlock.parentCategoryId) })
                .sortedWith(JobOfferOrderKeyComparator())
            sectionBlock.createSectionsFor(
                data = CategoriesBlock.CategoriesData(
                    relatedEntityId = entityId,
                    rootCategories = categories,
                    categoryType = CategoryType.JOBOFFER,
                    categories = filteredCategories,
                    contextName = entity.title,
                    trackingParams = tracker
                )
            )
        }

        is DocumentMediaBlock -> sectionBlock.createSectionsFor(
            data = DocumentMediaBlock.Data(
                sectionTitle = resString2(StringIds.documentsTitle),
                documents = documentMediaMapper.mapToItems(entity.media),
                trackingParams = tracker
            )
        )

        else -> null
    }

    /**
     * listOfNotNull drops a null exhibitor, so an entry without one tracks an empty exhibitor
     * list.
     */
    override fun getTrackingData(entity: MyScheduleEntry) = TrackingParams(
        analyticsPageName = AnalyticsTracker.PageKind.JOB_OFFER_DETAILS.toString(),
        analyticsPageType = AnalyticsTracker.ScreenType.DETAILS.toString(),
        analyticsPageContentType = AnalyticsTracker.ContentType.JOB_OFFER.toString(),
        trackingExhibitors = listOfNotNull(entity.exhibitor),
        trackingItemId = entity.id,
        trackingItemName = entity.title,
    )

    /**
     * Fills the share subject and body by literal text replacement of the placeholders. The
     * subject only gets the title, while the body also gets the app URL. For example, "See
     * #joboffername" with the title "Chef" becomes "See Chef". The tracking data is reused from
     * getTrackingData.
     */
    override fun getTertiaryAction(entity: MyScheduleEntry): ShareInfo {
        val appUrl = resString2(StringIds.appUrl)
        val subjectTemplate = resString2(StringIds.shareJobOfferSubject)
        val bodyTemplate = resString2(StringIds.shareJobOfferBody)
        return ShareInfo(
            subjectTemplate.replace("#joboffername", entity.title),
            bodyTemplate.replace("#joboffername", entity.title).replace("#appurl", appUrl),
            getTrackingData(entity),
        )
    }

    /**
     * Header clicks arrive here and are sent to the view model as
     * DetailAction.FavoriteOptionClicked; the clicked view is not consulted.
     */
    private fun onSeeAllClicked(
        viewModel: DetailPageViewModel<*>,
        view: View
    ) {
        viewModel.onEvent(DetailAction.FavoriteOptionClicked)
    }

    override fun getTitle(entity: MyScheduleEntry): String = entity.title

    /**
     * Compares categories by orderKey, lowercased with the root locale so the order does not
     * depend on the device language. compareValues places a null orderKey before any non-null one.
     */
    class JobOfferOrderKeyComparator : Comparator<Category> {

        override fun compare(o1: Category, o2: Category): Int = compareValues(
            o1.orderKey?.lowercase(Locale.ROOT), o2.orderKey?.lowercase(Locale.ROOT)
        )
    }
}
