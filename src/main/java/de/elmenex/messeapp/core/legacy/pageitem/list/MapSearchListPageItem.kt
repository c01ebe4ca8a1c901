/*
 * Builds the hall plan search list from exhibitors, products, event dates and promotions, with one
 * row per hall in which an item has stands. init creates the repositories and the cell manager
 * from the current activity's realms. loadItems opens a new realm and starts four async queries.
 * When they deliver, it builds the rows, filters them by the stored entity and hall selection and
 * the search text, sorts them, and passes them to the callback. The same pass records the entity
 * types and hall ids found, which the filter bar's menu forwards to the filter page. onResume
 * repeats the last search, and close releases the repositories and the search realm.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list

import android.os.Parcel
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import app.event4.CachedAccount
import app.event4.EventDateRepository
import app.exhibitor2.ExhibitorRealm
import app.exhibitor2.ExhibitorRepository
import ui.filterbar.FilterBarCustomizer
import app.solrarix.selection.HallPlanSelectionReader
import app.content.RealmUtils
import app.content.UserContentType
import app.mapsearch.filter.FilterItemType
import app.model.PromotionRepository
import app.model.RealmEntityModel
import app.pages.PageManager2
import app.product.data.ProductRepository
import app.product.data.RealmProduct
import app.res.AppSettings
import app.res.ResourceIdsPrimary
import app.sponsor2.SponsorBannerProvider
import app.sync3.ScheduleEntry
import app.listing2.ConcatenatedResults
import app.listing2.ListUtils
import app.list3.ItemCounter
import venue.Hall
import venue.Stand
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.legacy.list.cellmanager.MapSearchItemCellManager
import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView
import de.elmenex.messeapp.core.legacy.pageitem.list.listfilterbar.FilterBar
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import java.util.ArrayList
import javax.inject.Inject
import javax.inject.Provider

/**
 * Hall plan search list: exhibitors, products, event dates and promotions,
 * one entry per hall in which the item has stands.
 */

class MapSearchListPageItem @Inject constructor(
    pageManager: PageManager2,
    bannerHandler: SponsorBannerProvider,
    private val settings: AppSettings,
    private val getSelectedGMHallPlanSearchFilters: HallPlanSelectionReader,
    private val realmProvider: Provider<Realm>
) : BaseItemList<MapSearchItem>(pageManager, bannerHandler),
    FilterBarCustomizer {

    /**
     * Built in init from the activity's realms. If init has not run they stay null, and loadItems
     * then uses empty related maps for the matching entity types.
     */
    private var exhibitorRepository: ExhibitorRepository? = null
    private var productRepository: ProductRepository? = null
    private var eventDateRepository: EventDateRepository? = null
    private var promotionRepository: PromotionRepository? = null

    /**
     * Created in init. Until then bindView does nothing and getLayoutRes throws.
     */
    private var cellManager: MapSearchItemCellManager? = null

    /**
     * Listener from the last delivered search, reused by onResume.
     */
    private var resultListener: DataCallback<MapSearchItem>? = null

    /**
     * Realm owned by this page for the async search queries. Each loadItems closes the previous
     * one before replacing it, and close releases it.
     */
    private var searchRealm: Realm? = null

    /**
     * Kept so onResume can repeat the last search.
     */
    private var lastSearchFilter: String? = null

    /**
     * Set in configure so that onResume can refresh the active-filter indicator.
     */
    private var filterBar: FilterBar? = null

    override var activityClass: Class<out BaseActivity>? = HomeAsUpActivity_::class.java

    override fun getTracking(): TrackingParams = tracking


    /**
     * Built once per page instance and returned unchanged by getTracking.
     */
    private val tracking: TrackingParams = TrackingParams(
        AnalyticsTracker.PageKind.HALL_PLAN_SEARCH_LIST.toString(),
        AnalyticsTracker.ScreenType.LIST.toString(),
        AnalyticsTracker.ContentType.HALL_PLAN_SEARCH.toString()
    )

    /**
     * Entity types found in the latest results. The filter menu click passes them to the filter
     * page.
     */
    private val selectedTypes: MutableList<EntityType> = ArrayList()
    /**
     * Distinct hall ids of every stand in the latest results, passed to the filter page along with
     * selectedTypes.
     */
    private var selectedIds = arrayOf<String>()




    /**
     * Rebuilds the list in enum order with only the types that appear at least once. For example,
     * results holding only products and promotions give [PRODUCT, PROMOTION].
     */
    private fun updateSelectedTypes(resultList: List<MapSearchItem>) {
        selectedTypes.clear()
        if (resultList.any { it.entityType == EntityType.EXHIBITOR })
            selectedTypes.add(EntityType.EXHIBITOR)
        else selectedTypes.remove(EntityType.EXHIBITOR)

        if (resultList.any { it.entityType == EntityType.PRODUCT })
            selectedTypes.add(EntityType.PRODUCT)
        else selectedTypes.remove(EntityType.PRODUCT)

        if (resultList.any { it.entityType == EntityType.EVENT_DATE })
            selectedTypes.add(EntityType.EVENT_DATE)
        else selectedTypes.remove(EntityType.EVENT_DATE)

        if (resultList.any { it.entityType == EntityType.PROMOTION })
            selectedTypes.add(EntityType.PROMOTION)
        else selectedTypes.remove(EntityType.PROMOTION)
    }

    /**
     * Collects the hall id of every stand of every item, keeping only the first occurrence. Stands
     * in halls A, B and A give [A, B].
     */
    private fun updateSelectedIds(resultList: List<MapSearchItem>) {
        val selectedIdsList = mutableListOf<String>()
        resultList.forEach { item ->
            selectedIdsList.addAll(item.stands.map { it.hall.id })
        }

        selectedIds = selectedIdsList.distinct().toTypedArray()
    }

    /**
     * True when either the hall or the entity selection holds at least one id. This drives the
     * filter bar's indicator dot.
     */
    private fun hasActiveFilters(): Boolean {
        return (getSelectedGMHallPlanSearchFilters.readSelectedIds(FilterItemType.HALL) +
                getSelectedGMHallPlanSearchFilters.readSelectedIds(FilterItemType.ENTITY)).isNotEmpty()
    }

    /**
     * Returns null for no stands. Otherwise the first stand adds its description and each later
     * stand adds ", " plus its label, so two stands give "description1, label2".
     */
    private fun buildStandLabel(stands: List<Stand>): String? {
        if (stands.isEmpty()) return null
        var label = ""
        stands.forEachIndexed { i, s -> label += if (i == 0) s.description else {", ${s.label}"} }
        return label
    }

    /**
     * Keeps the bar for later indicator updates. The click listener reads selectedTypes and
     * selectedIds at click time, so it forwards the results of the latest search.
     */
    override fun configure(filterBar: FilterBar) {
        this.filterBar = filterBar
        filterBar.setOnFilterMenuClickListener { pageManager.permissions.withEntityTypes(*selectedTypes.toTypedArray()).withHallIds(*selectedIds).build().displayPage() }
        filterBar.setFilterMenuIndicatorVisible(hasActiveFilters())
    }

    /**
     * Runs the search again so changes made on the filter page take effect. Before the first
     * delivery resultListener is still null, so the reloaded results reach no listener.
     */
    override fun onResume() {
        super.onResume()
        filterBar?.setFilterMenuIndicatorVisible(hasActiveFilters())
        loadItems(resultListener, lastSearchFilter)
    }

    override fun onCreateActionMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateActionMenu(menu, inflater)

        // The search view's back icon finishes the hosting activity instead of closing the search.
        currentActivity?.findViewById<MaterialSearchView>(ResourceIdsPrimary.searchview)?.setNavigationIcon(MaterialSearchView.IconType.BACK) {
            currentActivity?.finish()
        }
    }

    /**
     * Applied before the fragment is created, so the search field is open from the start.
     */
    override fun beforeCreateFragment() {
        searchViewMode = MaterialSearchView.SearchViewMode.ALWAYS_OPEN
    }

    /** The items come from four queries (loadItems), not from one realm list. */
    protected override fun getRealmList(): Nothing? = null

    /**
     * Does nothing until init has created the cell manager.
     */
    override fun bindView(view: View, data: MapSearchItem) {
        cellManager?.bind(view, data)
    }

    /**
     * Setting searchRealm to null keeps a later loadItems from closing it a second time.
     */
    override fun close() {
        exhibitorRepository?.close()
        productRepository?.close()
        eventDateRepository?.close()
        promotionRepository?.close()
        searchRealm?.close()
        searchRealm = null
    }

    override fun isLoading(): Boolean {
        return true
    }

    /**
     * Needs currentActivity. Exhibitors and products get the secondary realm as their default
     * realm, while event dates and promotions use only the primary realm.
     */
    override fun init() {
        val realm = currentActivity?.realm
        val secondaryRealm = currentActivity?.secondaryRealm
        exhibitorRepository = ExhibitorRepository.builder()
            .withRealm(realm).withRealmDefault(secondaryRealm).build()
        productRepository = ProductRepository.builder()
            .withRealm(realm).withRealmDefault(secondaryRealm).build()
        eventDateRepository = EventDateRepository.builder().withRealm(realm).build()
        promotionRepository = PromotionRepository.newBuilder().withRealm(realm).build()
        cellManager = MapSearchItemCellManager()
    }

    /**
     * Each row's stands come from a non-empty group made by groupBy, so first() always finds a
     * stand. Several stands are all marked on the hall plan, and a single stand is marked on its
     * own.
     */
    override fun onItemClick(view: View, item: MapSearchItem) {
        super.onItemClick(view, item)

        if (item.stands.size > 1) pageManager.resources.withMarkedStandIds(item.stands.map { it.id }.toTypedArray()).build().displayPage()
        else pageManager.resources.withMarkedStandId(item.stands.first().id).build().displayPage()
    }

    fun isFilterable(): Boolean {
        return true
    }

    /**
     * Throws for any class that is not a MapSearchItem, and also when init has not yet created the
     * cell manager.
     */
    override fun getLayoutRes(itemClass: Class<out MapSearchItem>): Int {
        if (MapSearchItem::class.java.isAssignableFrom(itemClass)) {
            return cellManager?.getLayoutId() ?: throw IllegalArgumentException("unsupported item class: $itemClass")
        }

        throw IllegalArgumentException("unsupported item class: $itemClass")
    }

    /**
     * Sections are forced and keyed by each row's title, with a null title placed under "".
     */
    override fun applyCounts(listInfo: ItemCounter) {
        ListUtils.fillSectionsWithMode(listInfo, data, { item -> item.title ?: "" }, ListUtils.SectionMode.FORCE_SECTIONS)
    }

    /**
     * Joins the fields the text filter in loadItems matches against. The base fields are always
     * included, and each settings flag adds one more group of related names. Null entries are
     * dropped before joining with spaces.
     */
    private fun exhibitorSearchText(exhibitor: ExhibitorRealm): String {
        val list = mutableListOf(
            exhibitor.name,
            exhibitor.subname,
            exhibitor.city,
            exhibitor.companyName,
            exhibitor.country,
            exhibitor.code,
            exhibitor.markers.mapNotNull { it.key }.joinToString(" "),
            exhibitor.standBindings.mapNotNull { it.stand.description }.joinToString(" ")
        )
        if (settings.isShowTabs)
            list.addAll(listOf(exhibitor.descriptionTitle, exhibitor.description))
        if (settings.isShowSidebar)
            list.add(exhibitor.categoryBindings.mapNotNull { it.category.name }.joinToString(" "))
        if (settings.isShowPlanner)
            list.add(exhibitor.products.mapNotNull { it.name }.joinToString(" "))
        if (settings.isShowNews)
            list.add(exhibitor.trademarks.mapNotNull { it.title }.joinToString(" "))
        if (settings.isShowRoomPlan)
            list.add(exhibitor.newsItems.mapNotNull { it.title }.joinToString(" "))
        return list.filterNotNull().joinToString(" ")
    }

    /**
     * Same scheme as exhibitorSearchText: base product fields plus groups that depend on the
     * settings flags, with nulls dropped.
     */
    private fun productSearchText(product: RealmProduct): String {
        val list = mutableListOf(
            product.imageUrl,
            product.name,
            product.tags.mapNotNull { it.id }.joinToString(" ")
        )
        if (settings.isShowTabs)
            list.addAll(listOf(product.summary, product.description))
        if (settings.isShowSidebar)
            list.add(product.categoryBindings.mapNotNull { it.category.name }.joinToString(" "))
        if (settings.isShowHints)
            list.add(product.exhibitors.mapNotNull { it.name }.joinToString(" "))
        if (settings.isShowOnboarding)
            list.add(product.trademarks.mapNotNull { it.title }.joinToString(" "))
        return list.filterNotNull().joinToString(" ")
    }

    /**
     * Same scheme for event dates. The location description and the tag list may be null and are
     * dropped when they are.
     */
    private fun eventDateSearchText(eventDate: CachedAccount): String {
        val list = mutableListOf(
            eventDate.location?.description,
            eventDate.name,
            eventDate.subtitle,
            eventDate.category,
            eventDate.venue.description,
            eventDate.tags?.mapNotNull { it.id }?.joinToString(" "),
        )
        if (settings.isShowTicketing)
            list.add(eventDate.channel?.name)
        if (settings.isShowRatings)
            list.add(eventDate.personBindings.mapNotNull { it.person.fullName }.joinToString(" "))
        if (settings.isShowTabs)
            list.add(eventDate.description)
        return list.filterNotNull().joinToString(" ")
    }

    /**
     * Promotions use only subtitle, title and description, with no settings-dependent fields.
     */
    private fun promotionSearchText(promotion: RealmEntityModel): String {
        val list = listOf(promotion.subtitle, promotion.title, promotion.description)
        return list.filterNotNull().joinToString(" ")
    }

    /**
     * Stores the filter before any results arrive, so a later onResume repeats this search. Each
     * call closes the old search realm, so results from an earlier call's queries stop being
     * valid.
     */
    override fun loadItems(listener: DataCallback<MapSearchItem>?, filter: String?) {
        lastSearchFilter = filter
        val realm = realmProvider.get()
        searchRealm?.close()
        searchRealm = realm
        val result = queryRealmSources(realm)
        // Runs when the concatenated async results deliver. Every row list is rebuilt from scratch
        // here.
        result.setListener { concatenatedResults ->
            // event dates and promotions read their user content from the product repository's realm
            val exhibitorRelatedMap = exhibitorRepository?.secondaryRealm?.let { buildRelatedMap(it, UserContentType.EXHIBITOR) } ?: emptyMap<String, ScheduleEntry>()
            val productRelatedMap = productRepository?.secondaryRealm?.let { buildRelatedMap(it, UserContentType.PRODUCT) } ?: emptyMap<String, ScheduleEntry>()
            val eventDateRelatedMap = productRepository?.secondaryRealm?.let { buildRelatedMap(it, UserContentType.EVENT_DATE) } ?: emptyMap<String, ScheduleEntry>()
            val promotionRelatedMap = productRepository?.secondaryRealm?.let { buildRelatedMap(it, UserContentType.PROMOTION) } ?: emptyMap<String, ScheduleEntry>()

            val allItems = mutableListOf<MapSearchItem>()

            // An exhibitor with stands in two halls becomes two rows, each carrying only the
            // stands in that hall.
            concatenatedResults.filterByType(ExhibitorRealm::class.java).forEach { exhibitor ->
                exhibitorStandMap(exhibitor).forEach { (hall, stands) ->
                    allItems.add(
                        MapSearchItem(
                            EntityType.EXHIBITOR,
                            exhibitor.name,
                            buildStandLabel(stands),
                            exhibitor.logoUrl,
                            exhibitorRelatedMap[exhibitor.key]?.isPending ?: false,
                            !exhibitor.trademarks.isNullOrEmpty(),
                            !exhibitor.products.isNullOrEmpty(),
                            !exhibitor.newsItems.isNullOrEmpty(),
                            exhibitor.categoryBindings.sort(RealmUtils.joinWithDots("category", "orderKey")).mapNotNull { it.category.typedItem },
                            hall.description,
                            stands,
                            exhibitorSearchText(exhibitor)
                        )
                    )
                }
            }

            concatenatedResults.filterByType(RealmProduct::class.java).forEach { product ->
                productStandMap(product).forEach { (hall, stands) ->
                    allItems.add(
                        MapSearchItem(
                            EntityType.PRODUCT,
                            product.name,
                            buildStandLabel(stands),
                            product.imageUrl,
                            productRelatedMap[product.key]?.isPending ?: false,
                            false,
                            false,
                            false,
                            product.categoryBindings.sort(RealmUtils.joinWithDots("category", "orderKey")).mapNotNull { it.category.typedItem },
                            hall.description,
                            stands,
                            productSearchText(product)
                        )
                    )
                }
            }

            concatenatedResults.filterByType(CachedAccount::class.java).forEach { eventDate ->
                eventDateStandMap(eventDate).forEach { (hall, stands) ->
                    allItems.add(
                        MapSearchItem(
                            EntityType.EVENT_DATE,
                            eventDate.name,
                            buildStandLabel(stands),
                            eventDate.imageUrl,
                            eventDateRelatedMap[eventDate.key]?.isPending ?: false,
                            false,
                            false,
                            false,
                            eventDate.categoryBindings.sort(RealmUtils.joinWithDots("category", "orderKey")).mapNotNull { it.category.typedItem },
                            hall.description,
                            stands,
                            eventDateSearchText(eventDate)
                        )
                    )
                }
            }

            // Promotions are matched to schedule entries by realmId rather than key, and they
            // carry no category list.
            concatenatedResults.filterByType(RealmEntityModel::class.java).forEach { promotion ->
                promotionStandMap(promotion).forEach { (hall, stands) ->
                    allItems.add(
                        MapSearchItem(
                            EntityType.PROMOTION,
                            promotion.title,
                            buildStandLabel(stands),
                            promotion.imageUrl,
                            promotionRelatedMap[promotion.realmId]?.isPending ?: false,
                            false,
                            false,
                            false,
                            null,
                            hall.description,
                            stands,
                            promotionSearchText(promotion)
                        )
                    )
                }
            }

            // Computed before the entity and hall filters and the text filter, so the filter page
            // is offered every type and hall present in the unfiltered results.
            updateSelectedIds(allItems)
            updateSelectedTypes(allItems)

            // A null filter becomes "", which every non-null searchText contains. Rows whose
            // searchText is null are always dropped. Sorting is by lowercase title, then by
            // lowercase name.
            listener?.onDataLoaded(filterByEntityAndHall(allItems).filter { it.searchText?.contains(filter ?: "", ignoreCase = true) == true }.sortedWith(compareBy<MapSearchItem> { it.title?.lowercase() }.thenBy { it.name.lowercase() }))

            // This is stored only once results have arrived. onResume reloads with it and
            // lastSearchFilter, so a reload before the first delivery passes a null listener.
            if (listener != null) resultListener = listener
        }
    }

    /**
     * An empty entity selection lets every type through. With the selection ["PRODUCT"], only
     * product rows remain.
     */
    private fun filterByEntityAndHall(resultList: List<MapSearchItem>): List<MapSearchItem> {
        val selectedEntities = getSelectedGMHallPlanSearchFilters.readSelectedIds(FilterItemType.ENTITY)
        val firstFiltered = resultList.filter { item ->
            when (item.entityType) {
                EntityType.EXHIBITOR ->
                    selectedEntities.contains(EntityType.EXHIBITOR.toString()) ||
                            selectedEntities.isEmpty()
                EntityType.PRODUCT ->
                    selectedEntities.contains(EntityType.PRODUCT.toString()) ||
                            selectedEntities.isEmpty()
                EntityType.EVENT_DATE ->
                    selectedEntities.contains(EntityType.EVENT_DATE.toString()) ||
                            selectedEntities.isEmpty()
                EntityType.PROMOTION ->
                    selectedEntities.contains(EntityType.PROMOTION.toString()) ||
                            selectedEntities.isEmpty()
            }
        }

        val selectedHalls = getSelectedGMHallPlanSearchFilters.readSelectedIds(FilterItemType.HALL)
        // No hall selection means no hall restriction.
        if (selectedHalls.isEmpty()) {
            return firstFiltered
        }

        // Keeps a row when at least one of its stands is in a selected hall.
        return firstFiltered.filter { item ->
            item.stands.isNotEmpty() && item.stands.any { selectedHalls.contains(it.hall.id) }
        }
    }

    /**
     * A product with null attachments contributes no rows.
     */
    private fun productStandMap(product: RealmProduct): Map<Hall, List<Stand>> {
        return product.attachments?.groupBy { it.hall } ?: emptyMap()
    }

    private fun promotionStandMap(promotion: RealmEntityModel): Map<Hall, List<Stand>> {
        return promotion.stands.groupBy { it.hall }
    }

    /**
     * Only a location whose category is STAND_LINK is resolved. Its attributes hold the realmId of
     * the stand to look up.
     */
    private fun eventDateStandMap(eventDate: CachedAccount): Map<Hall, List<Stand>> {
        eventDate.location?.takeIf { it.category == ActionType.STAND_LINK }?.run {
            val link = attributes
            // Gives at most one hall with one stand. A link that matches no stand gives an empty
            // map, so the event date has no row.
            return eventDate.realm.where(Stand::class.java)
                .equalTo("realmId", link)
                .findFirst()?.run { mapOf<Hall, List<Stand>>(hall to listOf(this)) }
                ?: emptyMap()
        }

        return emptyMap()
    }

    /**
     * Stands are grouped by hall in binding order. A null exhibitor or null bindings give no rows.
     */
    private fun exhibitorStandMap(exhibitor: ExhibitorRealm?): Map<Hall, List<Stand>> {
        return exhibitor?.standBindings?.map { stand -> stand.stand }?.groupBy { it.hall } ?: emptyMap()
    }

    /**
     * Maps the schedule entries of one content type by title. When titles repeat, the last entry
     * wins.
     */
    private fun buildRelatedMap(realm: Realm, contentType: UserContentType): Map<String, ScheduleEntry> {
        return realm.where(ScheduleEntry::class.java).equalTo("typeString", contentType.name)
            .findAll().associateBy { it.title }
    }

    /**
     * The order of the sources matters only for ConcatenatedResults. loadItems separates the
     * entities again with filterByType.
     */
    private fun queryRealmSources(realm: Realm): ConcatenatedResults {
        val sources: MutableList<RealmResults<out RealmObject>> = ArrayList()

        sources.add(realm.where(ExhibitorRealm::class.java).sort("orderKey").findAllAsync())
        sources.add(realm.where(RealmProduct::class.java).sort("orderKey").findAllAsync())
        sources.add(realm.where(CachedAccount::class.java).sort("orderKey").findAllAsync())
        // Promotions sort by "order", while the other three sort by "orderKey".
        sources.add(realm.where(RealmEntityModel::class.java).sort("order").findAllAsync())

        return ConcatenatedResults(sources)
    }


    /**
     * Parcelled by constant name, so reordering the constants does not change how a parcel is read
     * back.
     */
    enum class EntityType : Parcelable {
        EXHIBITOR,
        PRODUCT,
        EVENT_DATE,
        PROMOTION;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        class EntityTypeCreator : Parcelable.Creator<EntityType> {
            override fun createFromParcel(parcel: Parcel): EntityType {
                // valueOf throws when the string is null or names no constant.
                return EntityType.valueOf(parcel.readString()!!)
            }

            override fun newArray(i: Int): Array<EntityType?> {
                return arrayOfNulls(i)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EntityType> = EntityTypeCreator()
        }
    }
}
