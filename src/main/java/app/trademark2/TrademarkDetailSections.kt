/*
 * Builds the detail page for one trademark. loadEntity fetches the trademark from the activity's
 * Realm by id. buildSections is then called with a section block, and each known block type is
 * filled from the trademark's fields; an unknown type yields null. The header, share, tracking,
 * tag and title hooks all read the same entity. Both Realm handles are taken from the current
 * activity when this object is built, so if no activity is current they stay null for its whole
 * life.
 */
package app.trademark2

import android.view.View
import app.catalog.CategoryType
import app.content.RealmUtils
import app.content2.CategoryLoader
import app.garrorel.BaseItem
import app.detailpage.DetailAction
import app.detailpage.PageAction
import app.extensions.loadCategoriesOfType
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import app.legacy.detailpage.DetailPageDelegate
import app.injection.EntityListFragment
import app.organization.OrganizationListBuilder
import app.productlist.ProductListPageBuilder
import app.res.AppSettings
import app.res.ResourceIds
import app.res.StringIds
import app.runtime.ActivityTracker
import app.sharing.model.ShareInfo
import app.sync3.ScheduleEntry
import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import detailpage.DetailPageViewModel
import feature.document.media.DocumentMediaBlock
import io.realm.kotlin.where
import javax.inject.Inject
import java.util.Locale
import multimedia.MultimediaItemMapper
import remotefile.RemoteFileMapper
import sectionblocks.BadgesBlock
import sectionblocks.CategoriesBlock
import sectionblocks.DescriptionBlock
import sectionblocks.HeaderBlock
import sectionblocks.LinksBlock
import sectionblocks.MultimediaBlock
import sectionblocks.NotesBlock
import sectionblocks.OrganizationsBlock
import sectionblocks.ProductsBlock
import sectionblocks.SectionBlock
import trademark.Trademark

class TrademarkDetailSections  @Inject internal constructor(
        private val mapMediaToDocumentMedia: RemoteFileMapper,
        contextProvider: ActivityTracker,
        settings: AppSettings,
        private val categoryBindingToBadgeMapper: CategoryLoader,
        private val mediaToMultimediaItemMapper: MultimediaItemMapper
)  : DetailPageDelegate<Trademark>() {

    /**
     * Read once, at construction. If no activity is current this stays null: loadEntity then
     * fails, and the category roots fall back to an empty list.
     */
    private val realm = contextProvider.currentActivity?.realm
    /**
     * Only createTrademarkStream reads this, so it is touched only when a notes section is built.
     */
    private val contextRealm = contextProvider.currentActivity?.secondaryRealm

    /**
     * The block list this delegate exposes is computed once, when the object is created, from the
     * badge style setting.
     */
    override val sections = settings.badgeStyle.getBlockContents()

    /**
     * Dispatches on the block's concrete type and wraps the matching data from entity, entityId
     * and tracker. A block type not listed here returns null. Click and change callbacks capture
     * this view model, so they act on the page that built them.
     */
    override suspend fun DetailPageViewModel<Trademark>.buildSections(sectionBlock: SectionBlock.GenericSectionBlock<*>): List<BaseItem>? {
        // Lazy, so the Realm lookup of the related entry runs only if a NotesBlock is built; every
        // other block leaves it untouched.
        val content = lazy { createTrademarkStream(this@TrademarkDetailSections, this@buildSections) }
        return when(sectionBlock) {
            is HeaderBlock -> sectionBlock.createSectionsFor(
                    HeaderBlock.HeaderData(
                            title = entity.name,
                            iconUrl = entity.logoUrl,
                            onClickListener = View.OnClickListener { view -> onDetailsClicked(this@buildSections, view) }
                    ))
            is BadgesBlock -> sectionBlock.createSectionsFor(BadgesBlock.BadgesData(
                    badges = categoryBindingToBadgeMapper.loadCategories(entity.categoryBindings, CategoryType.TRADEMARK),
                    entityId = entityId
            ))
            is DescriptionBlock -> sectionBlock.createSectionsFor(DescriptionBlock.DescriptionData(
                    descriptionText = entity.summary,
                    descriptionTitle = entity.description,
                    sectionTitle = AppUtils.resString2(StringIds.section_title_description),
                    contextName = entity.name
            ))
            is MultimediaBlock -> sectionBlock.createSectionsFor(MultimediaBlock.MultimediaBlockData(
                    multimediaItems = mediaToMultimediaItemMapper.toMultimediaItems(entity.media),
                    contextName = entity.name,
                    sectionTitle = AppUtils.resString2(StringIds.section_title_multimedia),
                    trackingParams = tracker
            ))
            is DocumentMediaBlock -> sectionBlock.createSectionsFor(DocumentMediaBlock.Data(
                    documents = mapMediaToDocumentMedia.mapToItems(entity.media),
                    sectionTitle = AppUtils.resString2(StringIds.section_title_documents),
                    trackingParams = tracker
            ))
            is CategoriesBlock -> sectionBlock.createSectionsFor(CategoriesBlock.CategoriesData(
                    relatedEntityId = entityId,
                    rootCategories = realm?.loadCategoriesOfType(CategoryType.TRADEMARK) ?: emptyList(),
                    categoryType = CategoryType.TRADEMARK,
                    // selected, unconfirmed categories below the block's parent category, ordered by order key
                    categories = entity.categoryBindings.filter {
                        it.isSelected
                    }.map {
                        it.category
                    }.filterNot {
                        // A category with no order key sorts as an empty string, so it comes
                        // first. Keys are compared lowercased, so order keys "b", null and "A" end
                        // up in the order null, "A", "b".
                        it.b() || !it.isDescendantOf(sectionBlock.parentCategoryId)
                    }.sortedBy { it.orderKey.orEmpty().lowercase(Locale.ROOT) },
                    contextName = entity.name,
                    trackingParams = tracker
            ))
            is OrganizationsBlock -> sectionBlock.createSectionsFor(OrganizationsBlock.OrganizationsBlockData(
                    sectionTitle = AppUtils.resString2(StringIds.section_title_exhibitors),
                    organizations = entity.exhibitors,
                    contextName = entity.name,
                    organizationsListEntityTypeFilter = { onExhibitorClicked(this@buildSections, it) },
                    trackingParams = tracker
            ))
            is ProductsBlock -> sectionBlock.createSectionsFor(ProductsBlock.ProductsBlockData(
                    sectionTitle = AppUtils.resString2(StringIds.section_title_products),
                    products = entity.products.filter {
                        // Products not available now are left out of the section.
                        it.isAvailable
                    },
                    contextName = entity.name,
                    productsListEntityTypeFilter = { onItemClicked(this@buildSections, it) },
                    trackingParams = tracker
            ))
            is LinksBlock -> sectionBlock.createSectionsFor(LinksBlock.LinksData(
                    sectionTitle = sectionBlock.sectionTitle ?: AppUtils.resString2(StringIds.section_title_links),
                    links = entity.addresses,
                    contextName = entity.name,
                    entityType = EntityListFragment.EntityType.TRADEMARK,
                    relatedEntityId = entityId,
                    trackingParams = tracker
            ))
            is NotesBlock -> sectionBlock.createSectionsFor(NotesBlock.Data(
                    entityId = entityId,
                    notes = content.resolveContent().note,
                    onNotesChanged = { onLinkClicked(this@buildSections, it) }
            ))
            else -> null
        }
    }

    /**
     * Looks up the entry tied to the viewed trademark in the given module's secondary Realm,
     * passing true as the flag. It is reached only through the lazy value in buildSections.
     */
    private fun createTrademarkStream(
            scheduleModule: TrademarkDetailSections,
            viewModel: DetailPageViewModel<Trademark>)
            : ScheduleEntry = RealmUtils.findEntityOf(scheduleModule.contextRealm, viewModel.entity, true)

    /**
     * Limits the exhibitor list opened from the section to this trademark, by handing the builder
     * the page's entity id.
     */
    private fun onExhibitorClicked(viewModel: DetailPageViewModel<Trademark>, it: OrganizationListBuilder) {
        it.withTrademarkIds(viewModel.entityId)
    }


    /**
     * Same for the product list: the builder is limited to this trademark's id.
     */
    private fun onItemClicked(viewModel: DetailPageViewModel<Trademark>, it: ProductListPageBuilder) {
        it.setTrademarkIds(viewModel.entityId)
    }

    /**
     * Forwards edited note text to the view model as a NotesChanged event. It serves as the
     * NotesBlock change callback.
     */
    private fun onLinkClicked(viewModel: DetailPageViewModel<Trademark>, notes: String) {
        viewModel.onEvent(DetailAction.NotesChanged(notes))
    }

    /**
     * Forces the lazy value. The first access runs the Realm lookup; later accesses reuse that
     * result.
     */
    private fun Lazy<ScheduleEntry>.resolveContent() = value

    /**
     * Bound to the header's click listener. Any tap on the header sends FavoriteOptionClicked, and
     * the view itself is not used.
     */
    private fun onDetailsClicked(viewModel: DetailPageViewModel<Trademark>, view: View) {
        viewModel.onEvent(DetailAction.FavoriteOptionClicked)
    }

    /**
     * Fails with "Activity context not found" when no Realm was available at construction.
     * Otherwise it matches the realmId field, so for id 42 with no matching row the result is a
     * failure reading "Trademark [id: 42] not found".
     */
    override suspend fun loadEntity(entityId: String): Result<ErrorDescriptor.ErrorMessage, Trademark> {
        realm?.let {
            val trademark = it.where<Trademark>()
                .equalTo("realmId", entityId)
                .findFirst()?.success()
            return (trademark ?: ErrorDescriptor.ErrorMessage("Trademark [id: $entityId] not found").failure())
        }
        return  ErrorDescriptor.ErrorMessage("Activity context not found").failure()
    }

    /**
     * Returns the same three actions for every trademark; the entity is not consulted.
     */
    override fun getTags(entity: Trademark): Set<PageAction> {
        return setOf(
                PageAction.ShareAction,
                PageAction.FavoriteAction(),
                PageAction.NotesAction
        )
    }

    /**
     * The placeholder and list-type resources are fixed for trademarks. Logo, background image and
     * name come from the entity, and the fifth argument is always null.
     */
    override fun getStickyHeaderConfig(entity: Trademark): DetailPageStickyHeaderConfig {
        return DetailPageStickyHeaderConfig(
                ResourceIds.placeholder_trademark_list_item,
                ResourceIds.timetable_list_type_trademark,
                entity.logoUrl,
                entity.backgroundImage,
                null,
                entity.name,
                EventTextFormatter.trademarkNames(entity)
        )
    }

    /**
     * Page, screen and content kinds are passed as the enum values' strings. Exhibitors, id and
     * name identify the trademark being tracked.
     */
    override fun getTrackingData(entity: Trademark): TrackingParams {
        return TrackingParams(
                AnalyticsTracker.PageKind.TRADEMARK_DETAILS.toString(),
                AnalyticsTracker.ScreenType.DETAILS.toString(),
                AnalyticsTracker.ContentType.TRADEMARK.toString(),
                entity.exhibitors,
                entity.id,
                entity.name
        )
    }

    /**
     * Every #trademarkname in the subject and text is replaced with the name, so "About
     * #trademarkname" becomes "About Nova" for a trademark named Nova. Tracking reuses
     * getTrackingData.
     */
    override fun getTertiaryAction(entity: Trademark): ShareInfo {
        return ShareInfo(
                AppUtils.resString2(StringIds.trademark_share_subject).replace("#trademarkname", entity.name),
                AppUtils.resString2(StringIds.trademark_share_text).replace("#trademarkname", entity.name),
                getTrackingData(entity)
        )
    }

    override fun getTitle(entity: Trademark): String? {
        return entity.name
    }
}
