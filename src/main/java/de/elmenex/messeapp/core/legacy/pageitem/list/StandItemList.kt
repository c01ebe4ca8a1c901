/*
 * Builds a sectioned list of the content tied to one or more selected stands (stand placements,
 * event dates, products, promotions and custom entities) from the current activity's Realm.
 * Callers set the stand ids first, then call init, which builds the repositories and cell managers
 * from the activity's two realms, and then load items, which runs six queries and hands their
 * concatenation to the data callback whenever the results listener fires. Each per-row hook
 * (binding, layout, swipe options, clicks, actions) picks the cell manager by the entity's runtime
 * type. Section headers come from a label for each type, and close releases the repositories only
 * after init succeeded.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list

import android.view.View
import app.customentity.CustomEntity
import app.customentity.CustomEntityRepository
import de.elmenex.messeapp.core.legacy.list.cellmanager.BaseListCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.EventDateCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.ProductCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.PromotionCellManager
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.event4.CachedAccount
import app.event4.EventDateRepository
import app.exhibitor2.ExhibitorRealm
import app.exhibitor2.ExhibitorRepository
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import javax.inject.Inject
import app.list3.ItemCounter
import app.listing2.ConcatenatedResults
import app.listing2.ListUtils
import app.pages.PageManager2
import app.content.RealmUtils
import app.product.data.ProductRepository
import app.product.data.RealmProduct
import app.model.PromotionRepository
import app.model.RealmEntityModel
import app.res.AppHolder
import app.res.AppSettings
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.sponsor2.SponsorBannerProvider
import venue.StandPersistenceHelper
import venue.StandPlacement

class StandItemList @Inject constructor(pageManager: PageManager2, bannerHandler: SponsorBannerProvider, private val settings: AppSettings) : BaseItemList<RealmModel>(pageManager, bannerHandler) {
    /**
     * Set only at the end of a successful init, so close can skip the lateinit repositories when
     * init returned early for lack of an activity.
     */
    private var initialized: Boolean = false

    private lateinit var exhibitorPersistenceHelper: ExhibitorRepository

    private lateinit var standBindingPersistenceHelper: StandPersistenceHelper

    private lateinit var eventDatePersistenceHelper: EventDateRepository

    private lateinit var productPersistenceHelper: ProductRepository

    private lateinit var promotionPersistenceHelper: PromotionRepository

    private lateinit var customEntityPersistenceHelper: CustomEntityRepository

    private lateinit var exhibitorCellManager: ExhibitorCellManager

    private lateinit var eventDateCellManager: EventDateCellManager

    private lateinit var productCellManager: ProductCellManager

    private lateinit var promotionCellManager: PromotionCellManager

    /**
     * Null or empty means no query in buildRealmQueries is restricted by stand.
     */
    private var selectedStandIds: Array<String>? = null

    /**
     * Lazy, so the stand id is fixed on first access. For ids ["A12", "B3"] it holds "A12", and
     * for null or an empty array it holds "". A later setStandIds call does not change it.
     */
    private val trackingParams: TrackingParams by lazy {
        TrackingParams(
            AnalyticsTracker.PageKind.STAND_BOTTOM_SHEET.toString(),
            AnalyticsTracker.ScreenType.BOTTOM_SHEET.toString(),
            AnalyticsTracker.ContentType.STAND_BOTTOM_SHEET.toString(),
            null,
            selectedStandIds?.firstOrNull().orEmpty(),
            null
        )
    }

    /**
     * Nullable and resolved on first use. When it yields null, custom-entity rows bind nothing,
     * get layout 0 and view id 0, and ignore clicks and actions.
     */
    private val customEntityCellManager: BaseListCellManager? by lazy {
        AppHolder.getService().listCellManager.get()
    }

    override fun getEmptyText(): String = AppUtils.resString2(StringIds.standsTitle)

    override fun getTracking(): TrackingParams = trackingParams

    /**
     * The lateinit cell managers must be set by init before this runs. Otherwise Kotlin throws
     * UninitializedPropertyAccessException. Any type not listed here fails fast.
     */
    override fun bindView(view: View, entity: RealmModel) {
        when {
            entity is StandPlacement -> exhibitorCellManager.bind(view, entity)
            entity is ExhibitorRealm -> exhibitorCellManager.bind(view, entity)
            entity is CachedAccount -> eventDateCellManager.bind(view, entity)
            entity is RealmProduct -> productCellManager.bind(view, entity)
            entity is RealmEntityModel -> promotionCellManager.bind(view, entity)
            entity is CustomEntity -> customEntityCellManager?.bind(view, entity)
            else -> throw IllegalArgumentException("unsupported item class: ${entity.javaClass}")
        }
    }

    /**
     * isAssignableFrom also matches subclasses, and the first matching branch wins. If a class
     * matched two branches, only the earlier manager's layout would be used.
     */
    override fun getLayoutRes(itemClass: Class<out RealmModel>): Int {
        return when {
            StandPlacement::class.java.isAssignableFrom(itemClass) -> exhibitorCellManager.getLayoutId()
            ExhibitorRealm::class.java.isAssignableFrom(itemClass) -> exhibitorCellManager.getLayoutId()
            CachedAccount::class.java.isAssignableFrom(itemClass) -> eventDateCellManager.getLayoutId()
            RealmProduct::class.java.isAssignableFrom(itemClass) -> productCellManager.getLayoutId()
            RealmEntityModel::class.java.isAssignableFrom(itemClass) -> promotionCellManager.getLayoutId()
            CustomEntity::class.java.isAssignableFrom(itemClass) -> customEntityCellManager?.getLayoutId() ?: 0
            else -> throw IllegalArgumentException("unsupported item class: $itemClass")
        }
    }

    /**
     * Returns the swipe or options id set up by each manager. Stand placements pass their location
     * instead of the whole entity, and unlisted types get 0.
     */
    override fun getViewId(options: RecyclerOptions, entity: RealmModel): Int {
        return when {
            entity is StandPlacement -> exhibitorCellManager.configureOptions(options, entity.location)
            entity is CachedAccount -> eventDateCellManager.configureOptions(options, entity)
            entity is RealmProduct -> productCellManager.configureSwipe(options, entity)
            entity is RealmEntityModel -> promotionCellManager.populateOptions(options, entity)
            entity is CustomEntity -> customEntityCellManager?.configureSwipeAction(options, entity) ?: 0
            else -> 0
        }
    }

    /**
     * The page key is derived from the same tracking params that getTracking returns, so it
     * carries the first selected stand id. Custom entities get no page key, and unlisted types are
     * ignored.
     */
    override fun onItemClick(view: View, item: RealmModel) {
        val trackingParams = getTracking()
        val pageKey = AnalyticsTracker.buildEventKey(trackingParams, null)
        when {
            item is StandPlacement -> exhibitorCellManager.onItemClick(view, item, pageKey)
            item is CachedAccount -> eventDateCellManager.openDetailsFrom(view, item, pageKey)
            item is CustomEntity -> customEntityCellManager?.handleLinkClick(view, item)
            item is RealmProduct -> productCellManager.onItemClick(view, item, pageKey)
            item is RealmEntityModel -> promotionCellManager.trackAndOpen(view, item, pageKey!!)
        }
    }

    /**
     * The option id comes from the swipe configuration built in getViewId. The callback lets the
     * manager ask the adapter to reload after the action.
     */
    override fun handleAction(optionsId: Int, entity: RealmModel, callback: SectionedListAdapter.ReloadCallback) {
        when {
            entity is StandPlacement -> exhibitorCellManager.onOptionSelected(optionsId, entity.location, callback)
            entity is CachedAccount -> eventDateCellManager.onOptionSelected(optionsId, entity, callback)
            entity is RealmProduct -> productCellManager.onFavoriteClick(optionsId, entity, callback)
            entity is RealmEntityModel -> promotionCellManager.onOptionSelected(optionsId, entity, callback)
            entity is CustomEntity -> customEntityCellManager?.toggleFavorite(optionsId, entity, callback)
        }
    }

    override fun getSelectedIds(): Set<Int> = setOf(ResourceIdsPrimary.selectMenu)

    /**
     * A missing activity is reported as null data rather than an empty list, so the callback must
     * accept null.
     */
    protected override fun loadItems(listener: BaseItemList.DataCallback<RealmModel>?, filter: String?) {
        val baseActivity = this.currentActivity
        if (baseActivity == null) {
            listener?.onDataLoaded(null)
            return
        }
        val realm = baseActivity.realm
        // Null or blank input becomes null. Otherwise the trimmed text is wrapped in asterisks, so
        // "  shoes " becomes "*shoes*".
        val searchFilter = if (filter.isNullOrBlank())
            null
        else
            "*" + filter?.trim() + "*"
        val concatenatedResults = buildRealmQueries(realm, searchFilter)
        // The callback is invoked each time the concatenated results report a change, not only
        // once.
        concatenatedResults.setListener { results -> notifyResult(listener, results) }
    }

    /**
     * Call before the first getTracking and before loading, because both read these ids.
     */
    fun setStandIds(standIds: Array<String>) {
        selectedStandIds = standIds
    }

    /**
     * Repositories are built before the cell managers, because each manager receives its
     * repository. Each repository except the stand one also gets the secondary realm as a default.
     */
    public override fun init() {
        val baseActivity = this.currentActivity ?: return
        val realm = baseActivity.realm
        val secondaryRealm = baseActivity.secondaryRealm
        standBindingPersistenceHelper = StandPersistenceHelper.builder().withRealm(realm).build()
        exhibitorPersistenceHelper = ExhibitorRepository.builder().withRealm(realm).withRealmDefault(secondaryRealm).build()
        eventDatePersistenceHelper = EventDateRepository.builder().withRealm(realm).withRealmDefault(secondaryRealm).build()
        productPersistenceHelper = ProductRepository.builder().withRealm(realm).withRealmDefault(secondaryRealm).build()
        promotionPersistenceHelper = PromotionRepository.newBuilder().withRealm(realm).withRealmDefault(secondaryRealm).build()
        customEntityPersistenceHelper = CustomEntityRepository.builder().withRealm(realm).withRealmDefault(secondaryRealm).build()
        exhibitorCellManager = ExhibitorCellManager(pageManager, exhibitorPersistenceHelper)
        eventDateCellManager = EventDateCellManager(pageManager, eventDatePersistenceHelper, true)
        productCellManager = ProductCellManager(pageManager, productPersistenceHelper)
        promotionCellManager = PromotionCellManager(pageManager, promotionPersistenceHelper)
        exhibitorCellManager.setShowFeedback(settings.showFeedback)
        // Turns off pull-to-refresh for this list.
        swipeToRefresh = false
        initialized = true
    }

    /**
     * Data comes from loadItems, not from a single Realm list.
     */
    protected override fun getRealmList(): Nothing? = null

    /**
     * Runs only after a successful init, because otherwise the lateinit repositories were never
     * assigned.
     */
    override fun close() {
        if (!initialized) {
            return
        }
        standBindingPersistenceHelper.close()
        exhibitorPersistenceHelper.close()
        eventDatePersistenceHelper.close()
        customEntityPersistenceHelper.close()
        productPersistenceHelper.close()
        promotionPersistenceHelper.close()
    }

    /**
     * FORCE_SECTIONS with getRealmTypeLabel as key groups rows under per-type headers. Stand
     * placements and exhibitors both appear under the exhibitor label.
     */
    override fun applyCounts(listInfo: ItemCounter?) {
        ListUtils.fillSectionsWithMode(listInfo, data, { realmObject -> getRealmTypeLabel(realmObject) }, ListUtils.SectionMode.FORCE_SECTIONS)
    }

    /**
     * Unlisted types get an empty label.
     */
    private fun getRealmTypeLabel(realmObject: RealmModel): String {
        return when {
            realmObject is StandPlacement -> AppUtils.resString2(StringIds.exhibitor)
            realmObject is ExhibitorRealm -> AppUtils.resString2(StringIds.exhibitor)
            realmObject is CachedAccount -> AppUtils.resString2(StringIds.eventDate)
            realmObject is RealmProduct -> AppUtils.resString2(StringIds.product)
            realmObject is RealmEntityModel -> AppUtils.resString2(StringIds.promotion)
            realmObject is CustomEntity -> AppUtils.resString2(StringIds.customEntity)
            else -> ""
        }
    }

    /**
     * Placements are split into two queries so that MAIN-type placements come before all others.
     * The fixed add order below also fixes the section order: main stands, other stands, dates,
     * products, promotions, custom entities.
     */
    private fun buildRealmQueries(realm: Realm, filter: String?): ConcatenatedResults {
        val queries = ArrayList<RealmResults<out RealmObject>>()
        val standsMain = realm.where(StandPlacement::class.java)
        val stands = realm.where(StandPlacement::class.java)
        val dates = realm.where(CachedAccount::class.java)
        val customEntity = realm.where(CustomEntity::class.java)
        val products = realm.where(RealmProduct::class.java)
        val promotions = realm.where(RealmEntityModel::class.java)
        // Restrict every query to the selected stands
        if (selectedStandIds?.isNotEmpty() == true) {
            // Products, promotions and stands match when any linked stand's realmId is in the
            // selection.
            products.`in`(ListUtils.joinPath("stands", "realmId"), selectedStandIds)
            // When social content is shown, a promotion also matches if its own realmId appears
            // among the promotion link names, even without a stand link.
            if (settings.isShowSocial) {
                val promotionIds = RealmUtils.findPromotionLinkNames(realm)
                val promotionIdsArray = promotionIds.toTypedArray()
                promotions.beginGroup().`in`(ListUtils.joinPath("stands", "realmId"), selectedStandIds).endGroup().or().beginGroup().`in`("realmId", promotionIdsArray).endGroup()
            } else {
                promotions.`in`(ListUtils.joinPath("stands", "realmId"), selectedStandIds)
            }
            standsMain.`in`(ListUtils.joinPath("stand", "realmId"), selectedStandIds).equalTo("typeName", "MAIN")
            stands.`in`(ListUtils.joinPath("stand", "realmId"), selectedStandIds).notEqualTo("typeName", "MAIN")
            // Event dates match only when their location is a STAND_LINK action whose parameter is
            // one of the selected ids.
            dates.equalTo(ListUtils.joinPath("location", "actionTypeName"), "STAND_LINK").`in`(ListUtils.joinPath("location", "actionParams"), selectedStandIds)
            // Custom entities match when their detail page has a section part that links to a
            // selected stand.
            customEntity.equalTo(ListUtils.joinPath("detailPage", "sections", "sectionParts", "actionTypeName"), "STAND_LINK")
                .`in`(ListUtils.joinPath("detailPage", "sections", "sectionParts", "actionParam"), selectedStandIds)
            // Placements are ordered by their exhibitor's orderKey only when stands are selected.
            // Without a selection they keep Realm's default order.
            standsMain.sort(RealmUtils.joinWithDots("exhibitor", "orderKey"))
            stands.sort(RealmUtils.joinWithDots("exhibitor", "orderKey"))
        }

        // Event dates are always sorted by date, then by start time, end time and order key, all
        // ascending, whether or not stands are selected.
        val fields = arrayOf("date", "startTime", "endTime", "orderKey")
        val sorts = arrayOf(Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING)
        dates.sort(fields, sorts)
        queries.add(standsMain.findAll())
        queries.add(stands.findAll())
        queries.add(dates.findAll())
        queries.add(products.findAll())
        queries.add(promotions.findAll())
        queries.add(customEntity.findAll())
        return ConcatenatedResults(queries)
    }

    /**
     * The concatenated results are cast so the callback receives them as one list of mixed Realm
     * models.
     */
    private fun notifyResult(dataCallback: BaseItemList.DataCallback<RealmModel>?, results: ConcatenatedResults?) {
        dataCallback?.onDataLoaded(results as List<RealmModel>?)
    }
}
