/*
 * Builds the detail page of an exhibitor entity. It loads the ExhibitorRealm by id, and for each
 * section block listed by the settings' title style it turns the entity into that block's items.
 * The realms are taken once, at construction, from the activity the tracker reports as current. If
 * there is no current activity, loadEntity returns a failure result and the categories block gets
 * no root categories. buildSections runs with the page's DetailPageViewModel as receiver, so the
 * blocks read its entity, entityId and tracker and send it actions. The tags, sticky header,
 * tracking data and title all come from the loaded entity.
 */
package organization.detail

import android.view.View
import app.catalog.CategoryType
import app.content.RealmUtils
import app.content2.CategoryLoader
import app.detailpage.DetailAction
import app.detailpage.PageAction
import app.exhibitor2.ExhibitorRealm
import app.extensions.loadCategoriesOfType
import app.garrorel.BaseItem
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import app.injection.EntityListFragment
import app.legacy.detailpage.DetailPageDelegate
import app.res.AppSettings
import app.res.ResourceIds
import app.res.StringIds
import app.runtime.ActivityTracker
import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import detailpage.DetailPageViewModel
import io.realm.kotlin.where
import java.util.Locale
import javax.inject.Inject
import sectionblocks.BadgesBlock
import sectionblocks.CategoriesBlock
import sectionblocks.EventDatesBlock
import sectionblocks.HeaderBlock
import sectionblocks.DescriptionBlock
import sectionblocks.InfoSection
import sectionblocks.JobOfferBlock
import sectionblocks.LinksBlock
import sectionblocks.NewsListSection
import sectionblocks.NotesBlock
import sectionblocks.PersonsBlock
import sectionblocks.ProductsBlock
import sectionblocks.PromotionBlock
import sectionblocks.SectionBlock
import sectionblocks.StandsBlock
import sectionblocks.TrademarksBlock

/**
 * Builds the organization (exhibitor) detail page from the blocks the settings list for it: its
 * header, badges, stands, persons, news, job offers, links, products, trademarks, event dates,
 * promotions, categories and notes. Each list block opens the full list filtered to this
 * organization. Realms come from the activity that is current at injection.
 */
class OrganizationDetailPageDelegate @Inject internal constructor(
    contextProvider: ActivityTracker,
    settings: AppSettings,
    private val categoryBindingToBadgeMapper: CategoryLoader,
) : DetailPageDelegate<ExhibitorRealm>() {

    /**
     * Read once, when the delegate is injected. A null activity leaves both realms null for the
     * delegate's whole life.
     */
    private val realm = contextProvider.currentActivity?.realm
    /**
     * Used only by the notes block, to find the counterpart of this entity whose note is shown.
     */
    private val contextRealm = contextProvider.currentActivity?.secondaryRealm

    /**
     * Which blocks appear, and in what order, comes from settings rather than from the entity.
     * Block types this class does not handle fall into the else branch of buildSections and yield
     * null.
     */
    override val sections: List<SectionBlock> = settings.titleStyle.getBlockContents()

    /**
     * Most list blocks get a filter lambda that narrows the full list to this entity. Persons and
     * promotions are filtered by exhibitorIds, news by organizations, job offers by
     * organizationIds, products and trademarks by setExhibitorIds, and event dates by the ids of
     * entity.speakers themselves. In the info block, blank parts are dropped before joining. Zip
     * and city join with a space, and street, that pair and country join with newlines into one
     * address row. So street "Main 1", zip null, city "Town" and country null give "Main 1\nTown".
     * A phone, email or website that is blank gives no row at all.
     */
    override suspend fun DetailPageViewModel<ExhibitorRealm>.buildSections(sectionBlock: SectionBlock.GenericSectionBlock<*>): List<BaseItem>? {
        // Named explicitly so the header click and notes callbacks reach the view model, since
        // several lambdas below have receivers of their own.
        val vm = this
        // The name is reused as the header title and as the contextName of most blocks.
        val name = entity.name
        // The categories block counts only selected bindings. It drops categories whose b() is
        // true or that are not descendants of the block's parentCategoryId, then sorts by order
        // key in lowercase, with a null key treated as empty and so sorted first. For example,
        // keys "B", null and "a" come out as null, "a", "B". The links block uses the block's own
        // title when it has one and the string resource otherwise.
        return when (sectionBlock) {
            is HeaderBlock -> sectionBlock.createSectionsFor(
                HeaderBlock.HeaderData(
                    title = name,
                    subtitle = EventTextFormatter.exhibitorStandName(entity),
                    iconUrl = entity.logoUrl,
                    onClickListener = View.OnClickListener { vm.onEvent(DetailAction.FavoriteOptionClicked) }
                ))
            is BadgesBlock -> sectionBlock.createSectionsFor(BadgesBlock.BadgesData(
                badges = categoryBindingToBadgeMapper.loadCategories(entity.categoryBindings, CategoryType.EXHIBITOR),
                entityId = entityId
            ))
            is StandsBlock -> sectionBlock.createSectionsFor(StandsBlock.StandsData(
                sectionTitle = AppUtils.resString2(StringIds.standsTitle),
                standItems = entity.stands.map { StandsBlock.StandItem(it.stand, it.type, it.items) },
                exhibitorId = entityId,
                contextName = name,
                trackingParams = tracker
            ))
            is PersonsBlock -> sectionBlock.createSectionsFor(PersonsBlock.PersonsBlockData(
                personBindings = entity.personBindings,
                contextName = name,
                personsListEntityTypeFilter = { it.exhibitorIds(entityId) }
            ))
            is NewsListSection -> sectionBlock.createSectionsFor(NewsListSection.Data(
                sectionTitle = AppUtils.resString2(StringIds.newsSection),
                newsItems = entity.contacts,
                contextName = name,
                newsItemListEntityTypeFilter = { it.organizations(entityId) },
                trackingParams = tracker
            ))
            is JobOfferBlock -> sectionBlock.createSectionsFor(JobOfferBlock.JobOfferBlockData(
                sectionTitle = AppUtils.resString2(StringIds.job_offers),
                jobOffers = entity.exhibits,
                contextName = name,
                jobOfferListEntityTypeFilter = { it.organizationIds(entityId) },
                trackingParams = tracker
            ))
            is LinksBlock -> sectionBlock.createSectionsFor(LinksBlock.LinksData(
                sectionTitle = sectionBlock.sectionTitle ?: AppUtils.resString2(StringIds.section_title_links),
                links = entity.jobOfferLinks,
                contextName = name,
                entityType = EntityListFragment.EntityType.EXHIBITOR,
                relatedEntityId = entityId,
                trackingParams = tracker
            ))
            is ProductsBlock -> sectionBlock.createSectionsFor(ProductsBlock.ProductsBlockData(
                sectionTitle = AppUtils.resString2(StringIds.section_title_products),
                // Products not available now are left out of the section.
                products = entity.products.filter { it.isAvailable },
                contextName = name,
                productsListEntityTypeFilter = { it.setExhibitorIds(entityId) },
                trackingParams = tracker
            ))
            is TrademarksBlock -> sectionBlock.createSectionsFor(TrademarksBlock.Data(
                sectionTitle = AppUtils.resString2(StringIds.trademarksTitle),
                trademarks = entity.trademarks,
                contextName = name,
                trademarksListEntityTypeFilter = { it.setExhibitorIds(entityId) },
                trackingParams = tracker
            ))
            is EventDatesBlock -> sectionBlock.createSectionsFor(EventDatesBlock.EventDatesData(
                sectionTitle = AppUtils.resString2(StringIds.section_title_event_dates),
                eventDates = entity.speakers,
                contextName = name,
                eventDatesListEntityTypeFilter = { withIds(*entity.speakers.map { it.id }.toTypedArray()) },
                trackingParams = tracker
            ))
            is PromotionBlock -> sectionBlock.createSectionsFor(PromotionBlock.PromotionData(
                sectionTitle = AppUtils.resString2(StringIds.entityTypePromotionPlural),
                promotions = entity.documents,
                contextName = name,
                promotionsListEntityTypeFilter = { it.exhibitorIds(entityId) },
                // The promotions are this organization's own, so its name is not repeated on them.
                useExhibitorInSubtitle = false,
                trackingParams = tracker
            ))
            is CategoriesBlock -> sectionBlock.createSectionsFor(CategoriesBlock.CategoriesData(
                relatedEntityId = entityId,
                rootCategories = realm?.loadCategoriesOfType(CategoryType.EXHIBITOR) ?: emptyList(),
                categoryType = CategoryType.EXHIBITOR,
                // selected, unconfirmed categories below the block's parent category, ordered by order key
                categories = entity.categoryBindings.filter { it.isSelected }
                    .map { it.category }
                    .filterNot { it.b() || !it.isDescendantOf(sectionBlock.parentCategoryId) }
                    .sortedBy { it.orderKey.orEmpty().lowercase(Locale.ROOT) },
                contextName = name,
                trackingParams = tracker
            ))
            is DescriptionBlock -> sectionBlock.createSectionsFor(DescriptionBlock.DescriptionData(
                descriptionText = entity.description,
                descriptionTitle = entity.descriptionTitle,
                sectionTitle = AppUtils.resString2(StringIds.section_title_description),
                contextName = name,
                webRepresentationUrl = entity.webrep
            ))
            is InfoSection -> sectionBlock.createSectionsFor(InfoSection.InfoSectionData(
                entityId = entityId,
                rows = listOfNotNull(
                    listOfNotNull(entity.street, listOfNotNull(entity.zip, entity.city).joinToString(" ").ifBlank { null }, entity.country)
                        .joinToString("\n").ifBlank { null }?.let { InfoSection.Row(StringIds.address, it) },
                    entity.phone?.ifBlank { null }?.let { InfoSection.Row(StringIds.phone, it) },
                    entity.email?.ifBlank { null }?.let { InfoSection.Row(StringIds.email, it) },
                    entity.website?.ifBlank { null }?.let { InfoSection.Row(StringIds.websiteLabel, it) }
                ),
                trackingParams = tracker
            ))
            is NotesBlock -> sectionBlock.createSectionsFor(NotesBlock.Data(
                entityId = entityId,
                notes = RealmUtils.findEntityOf(contextRealm, entity, true).note,
                onNotesChanged = { vm.onEvent(DetailAction.NotesChanged(it)) }
            ))
            else -> null
        }
    }

    /**
     * Finds the first exhibitor whose realmId equals the id. A missing realm and a missing row
     * both come back as failure results with their own messages rather than as exceptions.
     */
    override suspend fun loadEntity(entityId: String): Result<ErrorDescriptor.ErrorMessage, ExhibitorRealm> {
        val realm = realm ?: return ErrorDescriptor.ErrorMessage("Activity context not found").failure()
        return realm.where<ExhibitorRealm>().equalTo("realmId", entityId).findFirst()?.success()
            ?: ErrorDescriptor.ErrorMessage("Organization [id: $entityId] not found").failure()
    }

    /**
     * The same three actions for each exhibitor; the entity is not consulted.
     */
    override fun getTags(entity: ExhibitorRealm): Set<PageAction> {
        return setOf(
            PageAction.FavoriteAction(),
            PageAction.NotesAction,
            PageAction.PlanningAction
        )
    }

    override fun getStickyHeaderConfig(entity: ExhibitorRealm): DetailPageStickyHeaderConfig {
        // The organization placeholder fills both placeholder arguments. The logo, title and
        // subtitle match those of the header block.
        return DetailPageStickyHeaderConfig(
            ResourceIds.organizationPlaceholder,
            ResourceIds.organizationPlaceholder,
            logoUrl = entity.logoUrl,
            title = entity.name,
            subtitle = EventTextFormatter.exhibitorStandName(entity)
        )
    }

    override fun getTrackingData(entity: ExhibitorRealm): TrackingParams {
        // Page kind, screen type and content type are passed as their toString values, followed by
        // the entity as the only content item, then its id and name.
        return TrackingParams(
            AnalyticsTracker.PageKind.ORGANIZATION_DETAILS.toString(),
            AnalyticsTracker.ScreenType.DETAILS.toString(),
            AnalyticsTracker.ContentType.ORGANIZATION.toString(),
            listOf(entity),
            entity.id,
            entity.name
        )
    }

    /**
     * The same name the header and sticky header show.
     */
    override fun getTitle(entity: ExhibitorRealm): String? = entity.name
}
