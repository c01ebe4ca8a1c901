/*
 * Supplies the product-specific content of a generic detail page: it loads a RealmProduct by id
 * from the current activity's realm and turns each configured section block into list items built
 * from that product and related services. The view model calls buildSections as an extension on
 * itself once per block, and the when in it picks a data holder for each block type. On the first
 * build it also subscribes to demo product changes, so that the demo products section is rebuilt
 * at the index stored when that block was last built. The remaining overrides supply page actions,
 * tracking parameters, share text, title and sticky header content.
 */
package productdetail

import android.view.View
import androidx.lifecycle.viewModelScope
import app.content2.CategoryLoader
import app.catalog.Category
import app.catalog.CategoryType
import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.legacy.detailpage.DetailPageDelegate
import demo.service.DemoProductService
import demo.service.DemoProductSessionService
import app.detailpage.DetailAction
import app.detailpage.PageAction
import detailpage.DetailPageViewModel
import feature.document.media.DocumentMediaBlock
import app.extensions.loadCategoriesOfType
import io.realm.kotlin.where
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.injection.EntityListFragment
import app.garrorel.BaseItem
import multimedia.MultimediaItemMapper
import app.content.RealmUtils
import app.exhibitor2.ExhibitorRealm
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import app.product.data.RealmProduct
import remotefile.RemoteFileMapper
import app.result.DualCacheHolder
import app.result.FetchPolicy
import app.result.getFirstSuccessOrNull
import app.res.AppSettings
import app.res.ResourceIds
import app.res.StringIds
import app.runtime.ActivityTracker
import app.sync3.ScheduleEntry
import sectionblocks.SectionBlock
import sectionblocks.HeaderBlock
import sectionblocks.KeyValueListBlock
import sectionblocks.BadgesBlock
import sectionblocks.DescriptionBlock
import sectionblocks.MultimediaBlock
import sectionblocks.CategoriesBlock
import sectionblocks.OrganizationsBlock
import sectionblocks.StandsBlock
import sectionblocks.ProductsBlock
import sectionblocks.TrademarksBlock
import sectionblocks.LinksBlock
import sectionblocks.NotesBlock
import sectionblocks.DemoProductsBlock
import app.sharing.model.ShareInfo
import app.sync.SyncEntry

/**
 * Both realm references are read once, when the delegate is constructed, from whatever activity is
 * current at that moment; later activity changes are not picked up.
 */
internal class ProductDetailPageDelegate @Inject constructor(
    private val mapMediaToDocumentMedia: RemoteFileMapper,
    contextProvider: ActivityTracker,
    settings: AppSettings,
    private val categoryBindingToBadgeMapper: CategoryLoader,
    private val mediaToMultimediaItemMapper: MultimediaItemMapper,
    private val demoProductService: DemoProductService,
    private val demoProductSessionService: DemoProductSessionService,
    private val refreshTriggerRegistry: DualCacheHolder
) : DetailPageDelegate<RealmProduct>() {
    /**
     * Makes sure the change observer is registered only once per delegate instance, even though
     * buildSections runs once for every block.
     */
    private var demoProductsObserved = false

    /**
     * Stays null until a DemoProductsBlock has been built; until then, change notifications from
     * the observer are ignored.
     */
    private var highlightedIndex: Int? = null

    /**
     * Null when no activity is current; loadEntity then fails and the categories section gets an
     * empty root list.
     */
    private val realm = contextProvider.getCurrentActivity()?.realm
    /**
     * Used only by createSecondaryObservable, to look up the entry that backs the notes section.
     */
    private val secondaryRealm = contextProvider.getCurrentActivity()?.secondaryRealm

    /**
     * The block list is taken from the settings once at construction and not read again.
     */
    override val sections: List<SectionBlock> = settings.subtitleStyle.getBlockContents()

    override suspend fun DetailPageViewModel<RealmProduct>.buildSections(
        sectionBlock: SectionBlock.GenericSectionBlock<*>
    ): List<BaseItem>? {
        // Gives the receiver a name so the lambdas below, several of which have their own it, can
        // refer to the view model directly.
        val g = this
        // Refresh the demo products section whenever the product's demo products change
        if (!demoProductsObserved) {
            // The id set is copied from the entity at the first build, so later changes to the
            // product's demo product ids do not change what is observed.
            refreshTriggerRegistry.primary.observe(
                g.entity.demoProductIds.toSet()
            ).onEach {
                // Rebuilds only the demo products section, at the index recorded by the
                // DemoProductsBlock branch.
                highlightedIndex?.let {
                    g.recreateBlockSections(it)
                }
            }.launchIn(g.viewModelScope)
            demoProductsObserved = true
        }
        // Lazy so that findEntityOf, which creates a missing entry, only runs when a
        // NotesBlock is actually built. It is created anew on each buildSections call.
        val secondaryObservable = lazy { createSecondaryObservable(g) }

        // Any block type not matched below yields null, so that block contributes no items.
        return when (sectionBlock) {
            is HeaderBlock -> {
                // Tapping the header sends FavoriteOptionClicked back to the view model.
                val headerData = HeaderBlock.HeaderData(
                    title = g.entity.title,
                    iconUrl = g.entity.imageUrl,
                    onClickListener = View.OnClickListener { g.onEvent(DetailAction.FavoriteOptionClicked) },
                )
                sectionBlock.createSectionsFor(headerData)
            }
            is BadgesBlock -> {
                // Badges come from the product's own category bindings, restricted to the PRODUCT
                // category type.
                val badgesData = BadgesBlock.BadgesData(
                    badges = categoryBindingToBadgeMapper.loadCategories(
                        categoryBindings = g.entity.categoryBindings,
                        categoryType = CategoryType.PRODUCT,
                    ),
                    entityId = g.entityId,
                )
                sectionBlock.createSectionsFor(badgesData)
            }
            is KeyValueListBlock -> {
                // The price row, when present, is always first, followed by the tags. For example,
                // a price plus tags whose extra values are "b" and "a" gives the price row, then
                // the "a" tag, then the "b" tag.
                val tagList = mutableListOf<Pair<String, String>>()

                g.entity.price?.let {
                    tagList.add(AppUtils.resString2(StringIds.priceLabel) to it.label)
                }

                // A null tag list adds no rows; each tag becomes a label-to-code pair.
                g.entity.tags?.sortedWith(SortKeyComparator())?.forEach {
                    tagList.add(it.label to it.code)
                }

                sectionBlock.createSectionsFor(
                    KeyValueListBlock.KeyValueListData(
                        entries = tagList,
                        sectionTitle = AppUtils.resString2(StringIds.productDetailsTitle),
                    )
                )
            }
            is DemoProductsBlock -> {
                // Remembers where this block sits, so the observer registered above can rebuild it
                // later.
                highlightedIndex = sectionBlock.currentIndex
                // If no successful result is found, orEmpty turns the null into an empty list, and
                // the section is built with no demo products instead of failing.
                val productSessions =
                    demoProductService.getForProductIds(listOf(g.entityId), FetchPolicy.PREFER_NETWORK)
                        .getFirstSuccessOrNull()
                        .orEmpty()
                // Products without a current session id are left out of the session lookup, but
                // they are still listed further down.
                val sessions = productSessions.mapNotNull { it.currentSessionId }
                // Keyed by demoProductId; if two sessions carry the same id, associateBy keeps the
                // last one.
                val sessionMap =
                    demoProductSessionService.getByIds(sessions, FetchPolicy.PREFER_NETWORK)
                        .getFirstSuccessOrNull().orEmpty()
                        .associateBy {
                            it.demoProductId
                        }
                sectionBlock.createSectionsFor(
                    DemoProductsBlock.DemoProductsData(
                        sectionTitle = AppUtils.resString2(StringIds.pelneNexTitle),
                        demoProducts = productSessions.map {
                            // Each demo product is paired with its session, or with null when no
                            // session was found for its id.
                            it to sessionMap[it.id]
                        },
                        trackingParams = g.tracker,
                    )
                )
            }
            is StandsBlock -> {
                // One stand item per attachment; the filter lambda limits the full stand list to
                // stands tied to this product's id.
                sectionBlock.createSectionsFor(
                    StandsBlock.StandsData(
                        sectionTitle = AppUtils.resString2(StringIds.standsTitle),
                        standItems = g.entity.attachments.map { StandsBlock.StandItem(it) },
                        contextName = g.entity.name,
                        standListEntityTypeFilter = {
                            productIds(g.entityId)
                        },
                        trackingParams = g.tracker,
                    )
                )
            }
            is DescriptionBlock -> {
                // descriptionText is filled from summary and descriptionTitle from description.
                val descriptionData = DescriptionBlock.DescriptionData(
                    descriptionText = g.entity.summary,
                    sectionTitle = AppUtils.resString2(StringIds.descriptionTitle),
                    contextName = g.entity.name,
                    descriptionTitle = g.entity.description,
                )

                sectionBlock.createSectionsFor(descriptionData)
            }
            is MultimediaBlock -> {
                // The same variants list also feeds the DocumentMediaBlock branch, through a
                // different mapper.
                val multimediaData = MultimediaBlock.MultimediaBlockData(
                    sectionTitle = AppUtils.resString2(StringIds.multimediaTitle),
                    multimediaItems = mediaToMultimediaItemMapper.toMultimediaItems(g.entity.variants),
                    contextName = g.entity.name,
                    trackingParams = g.tracker,
                )
                sectionBlock.createSectionsFor(multimediaData)
            }
            is CategoriesBlock -> {
                // Only active bindings are kept; their categories are limited to descendants of
                // the block's parentCategoryId and sorted by OrderKeyComparator.
                val categoriesData = CategoriesBlock.CategoriesData(
                    relatedEntityId = g.entityId,
                    rootCategories = realm?.loadCategoriesOfType(CategoryType.PRODUCT).orEmpty(),
                    categories = g.entity.categoryBindings.filter { it.isActive }
                        .map { it.category }
                        .filter { !it.b() && it.isDescendantOf(sectionBlock.parentCategoryId) }
                        .sortedWith(OrderKeyComparator()),
                    categoryType = CategoryType.PRODUCT,
                    contextName = g.entity.name,
                    trackingParams = g.tracker,
                )
                sectionBlock.createSectionsFor(categoriesData)
            }
            is OrganizationsBlock -> {
                // The organizations are this product's exhibitors; the list filter narrows the
                // full list to exhibitors carrying this product.
                val organizationsData = OrganizationsBlock.OrganizationsBlockData(
                    sectionTitle = AppUtils.resString2(StringIds.exhibitorsTitle),
                    organizations = g.entity.exhibitors,
                    contextName = g.entity.name,
                    organizationsListEntityTypeFilter = {
                        it.withProductIds(g.entityId)
                    },
                    trackingParams = g.tracker,
                )
                sectionBlock.createSectionsFor(organizationsData)
            }
            is ProductsBlock -> {
                // Collects the products of all this product's exhibitors, excluding this product
                // and unavailable ones, then drops duplicates. For example, exhibitors with {P, Q}
                // and {Q, R}, viewed from P, give Q once and R, sorted by name.
                val organizationsData = ProductsBlock.ProductsBlockData(
                    sectionTitle = AppUtils.resString2(StringIds.relatedProductsTitle),
                    products = g.entity.exhibitors
                        .flatMap { it.products }
                        .filter { it.id != g.entityId && it.isAvailable }
                        .distinct()
                        .sortedWith(ProductNameComparator()),
                    contextName = g.entity.name,
                    productsListEntityTypeFilter = {
                        it.setExhibitorIds(*g.entity.exhibitors.map { it.id }.toTypedArray())
                    },
                    trackingParams = g.tracker,
                )
                sectionBlock.createSectionsFor(organizationsData)
            }
            is TrademarksBlock -> {
                // The full trademark list is filtered to this product's id.
                val trademarkData = TrademarksBlock.Data(
                    sectionTitle = AppUtils.resString2(StringIds.trademarksTitle),
                    trademarks = g.entity.trademarks,
                    contextName = g.entity.name,
                    trademarksListEntityTypeFilter = {
                        it.setProductIds(g.entityId)
                    },
                    trackingParams = g.tracker,
                )
                sectionBlock.createSectionsFor(trademarkData)
            }
            is LinksBlock -> {
                // A title set on the block itself overrides the default links title.
                val linksData = LinksBlock.LinksData(
                    sectionTitle = sectionBlock.sectionTitle ?: AppUtils.resString2(StringIds.linksTitle),
                    links = g.entity.extras,
                    contextName = g.entity.name,
                    entityType = EntityListFragment.EntityType.PRODUCT,
                    relatedEntityId = g.entityId,
                    trackingParams = g.tracker,
                )
                sectionBlock.createSectionsFor(linksData)
            }
            is DocumentMediaBlock -> {
                // Document items are mapped from the same variants list the multimedia section
                // uses.
                val data = DocumentMediaBlock.Data(
                    sectionTitle = AppUtils.resString2(StringIds.documentsTitle),
                    documents = mapMediaToDocumentMedia.mapToItems(g.entity.variants),
                    trackingParams = g.tracker,
                )
                sectionBlock.createSectionsFor(data)
            }
            is NotesBlock -> {
                // Edits to the notes go back to the view model as NotesChanged events.
                val notesData = NotesBlock.Data(
                    entityId = g.entityId,
                    notes = secondaryObservable.value.note,
                    onNotesChanged = { g.onEvent(DetailAction.NotesChanged(it)) }
                )
                sectionBlock.createSectionsFor(notesData)
            }
            else -> null
        }
    }

    /**
     * Called only through the lazy value in buildSections, so it runs at most once per
     * buildSections call.
     */
    private fun createSecondaryObservable(g: DetailPageViewModel<RealmProduct>): ScheduleEntry {
        return RealmUtils.findEntityOf(secondaryRealm, g.entity, true)
    }

    override suspend fun loadEntity(entityId: String): Result<ErrorDescriptor.ErrorMessage, RealmProduct> {
        // A missing realm yields a failure result rather than an exception.
        val realm = realm ?: return ErrorDescriptor.ErrorMessage("Activity context not found").failure()
        // Matches on the realmId field and takes the first hit; no hit gives a failure whose
        // message includes the id.
        return realm.where<RealmProduct>().equalTo("realmId", entityId).findFirst()?.success()
            ?: ErrorDescriptor.ErrorMessage("Product [id: $entityId] not found").failure()
    }

    /**
     * Every product gets the same three actions, whatever the entity holds.
     */
    override fun getTags(entity: RealmProduct): Set<PageAction> {
        return setOf<PageAction>(
            PageAction.ShareAction,
            PageAction.FavoriteAction(),
            PageAction.NotesAction,
        )
    }

    /**
     * Also reused by getTertiaryAction, so shares are tracked with the same item and page fields.
     */
    override fun getTrackingData(entity: RealmProduct): TrackingParams {
        return TrackingParams(
            trackingItemId = entity.id,
            trackingItemName = entity.name,
            analyticsPageName = AnalyticsTracker.PageKind.PRODUCT_DETAILS.toString(),
            analyticsPageType = AnalyticsTracker.ScreenType.DETAILS.toString(),
            analyticsPageContentType = AnalyticsTracker.ContentType.PRODUCT.toString(),
            trackingExhibitors = entity.exhibitors,
        )
    }

    override fun getTertiaryAction(entity: RealmProduct): ShareInfo {
        // Every occurrence of #productname in the template is replaced with the product's name.
        val title = AppUtils.resString2(StringIds.shareProductTitle)
            .replace("#productname", entity.name)

        val message = AppUtils.resString2(StringIds.shareProductMessage)
            .replace("#productname", entity.name)

        return ShareInfo(title, message, getTrackingData(entity))
    }

    override fun getTitle(entity: RealmProduct): String? {
        return entity.title
    }

    /**
     * backgroundUrl is filled from barcode and logoUrl from brand; the default resources are
     * supplied next to them.
     */
    override fun getStickyHeaderConfig(entity: RealmProduct): DetailPageStickyHeaderConfig {
        return DetailPageStickyHeaderConfig(
            defaultLogoResId = ResourceIds.defaultProductLogo,
            defaultBackgroundResId = ResourceIds.defaultProductBackground,
            backgroundUrl = entity.barcode,
            logoUrl = entity.brand,
            title = entity.title,
            subtitle = EventTextFormatter.productNames(entity),
        )
    }

    /**
     * Orders tags by their extra value; compareValues places a null extra before any non-null one.
     */
    private class SortKeyComparator : Comparator<SyncEntry> {
        override fun compare(o1: SyncEntry, o2: SyncEntry): Int {
            return compareValues(o1.extra, o2.extra)
        }
    }

    private class OrderKeyComparator : Comparator<Category> {
        override fun compare(lhs: Category, rhs: Category): Int {
            // A null orderKey counts as empty and so sorts first. Lowercasing with Locale.ROOT
            // makes the order independent of case and of the device locale, so "beta" and "Alpha"
            // sort as "Alpha", then "beta".
            return lhs.orderKey.orEmpty().lowercase(Locale.ROOT).compareTo(rhs.orderKey.orEmpty().lowercase(Locale.ROOT))
        }
    }

    /**
     * Used to sort the related products section by name.
     */
    private class ProductNameComparator : Comparator<RealmProduct> {
        override fun compare(o1: RealmProduct, o2: RealmProduct): Int {
            // compareValues orders a null name before any non-null one.
            return compareValues(o1.name, o2.name)
        }
    }
}
