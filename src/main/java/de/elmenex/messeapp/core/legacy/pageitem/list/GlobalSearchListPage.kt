/*
 * Runs one text filter against nine kinds of Realm entities and shows the matches as a single
 * sectioned list. init builds one list delegate per kind, which supplies the queries, and one cell
 * manager per kind, which handles layout, binding, swipe options, clicks and actions. loadItems
 * trims the filter and searchEntities queries each kind in visibleTypes order, caps every kind at
 * maxPerSection and records the full match count in sectionCounts. The async results then reach
 * the callback. applyCounts groups them into titled sections, and bindText reads sectionCounts to
 * offer a link that opens that kind's own list with the same filter. init must run before the
 * other overrides, because it sets the lateinit fields.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list

import android.view.View
import android.widget.TextView

import banner.BannerPlace
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.customentity.CustomEntity
import app.customentity.CustomEntityRepository
import app.entitylist.CustomEntityList
import de.elmenex.messeapp.core.legacy.list.cellmanager.BaseListCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.EventDateCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.JobOfferCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.NewsItemCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.PersonCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.ProductCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.PromotionCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.TrademarkCellManager
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter
import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.event4.CachedAccount
import app.event4.EventDateRepository
import app.catalog4.EventDateListPage
import app.exhibitor2.ExhibitorRealm
import app.exhibitor2.ExhibitorRepository
import app.joboffer.JobOfferStore
import app.joboffer.MyScheduleEntry
import app.joboffers.JobOfferList
import app.mapping3.ConfigHolder
import app.mapping3.TextPair
import app.realm.list.ExhibitorList
import app.realm.list.RealmListBase
import app.list3.ItemCounter
import app.listing2.ConcatenatedResults
import app.listing2.ListUtils
import app.news.NewsItem
import app.news.NewsItemRepository
import news2.NewsList
import app.pages.PageManager2
import app.content3.ContentEntityRealm
import app.content3.PersonStore
import app.listitem.PersonListScreen
import app.product.data.ProductRepository
import app.product.data.RealmProduct
import app.productlist.ProductListPage
import app.model.PromotionRepository
import app.model.RealmEntityModel
import app.promotion2.PromotionList
import app.sponsor2.SponsorBannerProvider
import trademark.Trademark
import trademark.TrademarkStore
import app.trademark3.TrademarkListPageItem
import text.Strings

import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.RealmResults

import javax.inject.Inject

/**
 * The item type is RealmModel because one list mixes unrelated entity classes, so every per-item
 * override below dispatches on the runtime class.
 */
class GlobalSearchListPage @Inject constructor(
  pageManager: PageManager2,
  bannerHandler: SponsorBannerProvider,
) : BaseItemList<RealmModel>(pageManager, bannerHandler) {

  /**
   * Keys visibleTypes, sectionCounts and orderKeys, and picks the page opened by the show-all
   * link. Section order follows visibleTypes, not the order of this enum.
   */
  enum class SearchEntityType {
    EXHIBITOR, PRODUCT, TRADEMARK, EVENT_DATE, PERSON, NEWS_ITEM, CUSTOM_ENTITY, JOB_OFFER, PROMOTION
  }

  // Delegate sub-lists
  private lateinit var exhibitorListDataDelegate: ExhibitorList<ExhibitorRealm, ExhibitorRepository, ExhibitorRepository.Builder>
  /**
   * Every delegate is created in init with null as its first argument. Here it only builds queries
   * and hands its component to the matching cell manager.
   */
  private lateinit var productListDataDelegate: RealmListBase<RealmProduct, ProductRepository, ProductRepository.ProductRepositoryBuilder>
  private lateinit var trademarkListDataDelegate: RealmListBase<Trademark, TrademarkStore, TrademarkStore.Builder>
  private lateinit var eventDateListDataDelegate: RealmListBase<CachedAccount, EventDateRepository, EventDateRepository.Builder>
  private lateinit var personListDataDelegate: RealmListBase<ContentEntityRealm, PersonStore, PersonStore.Builder>
  private lateinit var newsItemListDataDelegate: RealmListBase<NewsItem, NewsItemRepository, NewsItemRepository.NewsItemRepositoryBuilder>
  private lateinit var customEntityListDataDelegate: RealmListBase<CustomEntity, CustomEntityRepository, CustomEntityRepository.Builder>
  private lateinit var jobOfferListDataDelegate: RealmListBase<MyScheduleEntry, JobOfferStore, JobOfferStore.JobOfferStoreBuilder>
  private lateinit var promotionListDataDelegate: RealmListBase<RealmEntityModel, PromotionRepository, PromotionRepository.Builder>

  // Cell managers
  private lateinit var exhibitorCellManager: ExhibitorCellManager
  private lateinit var productCellManager: ProductCellManager
  private lateinit var trademarkCellManager: TrademarkCellManager
  private lateinit var eventDateCellManager: EventDateCellManager
  private lateinit var personCellManager: PersonCellManager
  private lateinit var newsItemCellManager: NewsItemCellManager
  /**
   * Nullable, unlike the other managers, because it comes from the app service rather than being
   * constructed here.
   */
  private var customEntityCellManager: BaseListCellManager? = null
  private lateinit var jobOfferCellManager: JobOfferCellManager
  private lateinit var promotionCellManager: PromotionCellManager

  /**
   * Read once at construction and kept as a Long so it can be compared with Realm counts and
   * passed to limit. With a cap of 3 and 10 exhibitor matches, the section shows 3 rows and a
   * show-all link carrying 10.
   */
  private val maxPerSection = AppHolder.getService().appSettings.maxSections.toLong()
  /**
   * Only types in this list are queried, and its order fixes both the query order and the section
   * order on screen.
   */
  var visibleTypes: List<SearchEntityType> = AppHolder.getService().appSettings.visibleTypes
  /**
   * Holds the full, uncapped match count per type. It is written only when the filter is
   * non-empty, and bindText uses it to map section indexes back to types.
   */
  private val sectionCounts = mutableMapOf<SearchEntityType, Long>()
  private val trackingInfo = TrackingParams(
    AnalyticsTracker.PageKind.GLOBAL_SEARCH_TABS.toString(),
    AnalyticsTracker.ScreenType.TABS.toString(),
    AnalyticsTracker.ContentType.GLOBAL_SEARCH.toString(),
  )
  /**
   * Sum of the capped per-type counts, reset at the start of every search. Counts of 10 and 2 with
   * a cap of 3 give 3 + 2 = 5.
   */
  private var totalResultCount = 0L
  /**
   * Holds the raw, untrimmed filter from the last loadItems, so the show-all page receives exactly
   * what was typed.
   */
  private var currentFilter: String? = null

  // Realm field name each entity type's query is ordered by
  private val orderKeys: Map<SearchEntityType, String> = mapOf(
    SearchEntityType.EXHIBITOR to "orderKey",
    SearchEntityType.PRODUCT to "orderKey",
    SearchEntityType.TRADEMARK to "orderKey",
    SearchEntityType.EVENT_DATE to "orderKey",
    SearchEntityType.PERSON to "orderKey",
    SearchEntityType.NEWS_ITEM to "orderKey",
    SearchEntityType.JOB_OFFER to "order",
    SearchEntityType.PROMOTION to "order",
  )

  /**
   * With search disabled (isLoading, the searchability the list fragment reads), the search view
   * is forced to stay open.
   */
  override fun beforeCreateFragment() {
    if (!isLoading) {
      searchViewMode = MaterialSearchView.SearchViewMode.ALWAYS_OPEN
    }
  }

  /**
   * Delegates must be built before the cell managers, because each manager constructor reads its
   * delegate's component.
   */
  override fun init() {
    // The exhibitor delegate is the only one built as ExhibitorList, and it takes an extra empty
    // map argument.
    exhibitorListDataDelegate = ExhibitorList<ExhibitorRealm, ExhibitorRepository, ExhibitorRepository.Builder>(
      null,
      ExhibitorRealm::class.java, ExhibitorRepository.builder(), mapOf()
    )
    productListDataDelegate = RealmListBase<RealmProduct, ProductRepository, ProductRepository.ProductRepositoryBuilder>(
      null,
      RealmProduct::class.java, ProductRepository.builder()
    )
    trademarkListDataDelegate = RealmListBase<Trademark, TrademarkStore, TrademarkStore.Builder>(
      null,
      Trademark::class.java, TrademarkStore.builder()
    )
    eventDateListDataDelegate = RealmListBase<CachedAccount, EventDateRepository, EventDateRepository.Builder>(
      null,
      CachedAccount::class.java, EventDateRepository.builder()
    )
    personListDataDelegate = RealmListBase<ContentEntityRealm, PersonStore, PersonStore.Builder>(
      null,
      ContentEntityRealm::class.java, PersonStore.create()
    )
    newsItemListDataDelegate = RealmListBase<NewsItem, NewsItemRepository, NewsItemRepository.NewsItemRepositoryBuilder>(
      null,
      NewsItem::class.java, NewsItemRepository.builder()
    )
    customEntityListDataDelegate =
      RealmListBase<CustomEntity, CustomEntityRepository, CustomEntityRepository.Builder>(
        null,
        CustomEntity::class.java, CustomEntityRepository.builder()
      )
    jobOfferListDataDelegate = RealmListBase<MyScheduleEntry, JobOfferStore, JobOfferStore.JobOfferStoreBuilder>(
      null,
      MyScheduleEntry::class.java, JobOfferStore.builder()
    )
    promotionListDataDelegate = RealmListBase<RealmEntityModel, PromotionRepository, PromotionRepository.Builder>(
      null,
      RealmEntityModel::class.java, PromotionRepository.newBuilder()
    )

    // Each manager shares pageManager and gets the component of the delegate for the same entity
    // kind.
    exhibitorCellManager = ExhibitorCellManager(pageManager, exhibitorListDataDelegate.component)
    productCellManager = ProductCellManager(pageManager, productListDataDelegate.component)
    trademarkCellManager = TrademarkCellManager(pageManager, trademarkListDataDelegate.component)
    eventDateCellManager = EventDateCellManager(pageManager, eventDateListDataDelegate.component)
    personCellManager = PersonCellManager(pageManager, personListDataDelegate.component)
    newsItemCellManager = NewsItemCellManager(pageManager, newsItemListDataDelegate.component)
    // When the custom-entity module supplies no cell manager, every CustomEntity branch below
    // falls back to 0, null or no action instead of failing.
    customEntityCellManager = AppHolder.getService().listCellManager.get()
    jobOfferCellManager = JobOfferCellManager(pageManager, jobOfferListDataDelegate.component)
    promotionCellManager = PromotionCellManager(pageManager, promotionListDataDelegate.component)

    // Disables pull-to-refresh, so new results only arrive through loadItems.
    swipeToRefresh = false
  }

  /**
   * Closes all nine delegates. The cell managers are not closed here.
   */
  override fun close() {
    exhibitorListDataDelegate.close()
    productListDataDelegate.close()
    trademarkListDataDelegate.close()
    eventDateListDataDelegate.close()
    personListDataDelegate.close()
    newsItemListDataDelegate.close()
    customEntityListDataDelegate.close()
    jobOfferListDataDelegate.close()
    promotionListDataDelegate.close()
  }

  override fun getTracking(): TrackingParams = trackingInfo

  /**
   * Classes are matched with isAssignableFrom in a fixed order and the first match wins. A
   * CustomEntity with no manager yields 0, and any other class throws.
   */
  override fun getLayoutRes(itemClass: Class<out RealmModel>): Int = when {
    ExhibitorRealm::class.java.isAssignableFrom(itemClass) ->
      exhibitorCellManager.getLayoutId()
    RealmProduct::class.java.isAssignableFrom(itemClass) ->
      productCellManager.getLayoutId()
    Trademark::class.java.isAssignableFrom(itemClass) ->
      trademarkCellManager.getLayoutId()
    CachedAccount::class.java.isAssignableFrom(itemClass) ->
      eventDateCellManager.getLayoutId()
    ContentEntityRealm::class.java.isAssignableFrom(itemClass) ->
      personCellManager.getLayoutId()
    NewsItem::class.java.isAssignableFrom(itemClass) ->
      newsItemCellManager.getLayoutId()
    MyScheduleEntry::class.java.isAssignableFrom(itemClass) ->
      jobOfferCellManager.getLayoutId()
    RealmEntityModel::class.java.isAssignableFrom(itemClass) ->
      promotionCellManager.getLayoutId()
    CustomEntity::class.java.isAssignableFrom(itemClass) ->
      customEntityCellManager?.getLayoutId() ?: 0
    else -> throw IllegalArgumentException("unsupported item class: $itemClass")
  }

  /**
   * The page-level layout, as opposed to the per-row layouts chosen in getLayoutRes.
   */
  override fun getDefaultLayoutRes(): Int = MainResourceIds.list_global_search

  /**
   * The first label uses the hint strings and the second the no-results strings, both with the
   * search icon.
   */
  override fun buildTextPair(): TextPair = TextPair(
    TextPair.Label(
      AppUtils.resString2(StringIds.global_search_hint_title),
      AppUtils.resString2(StringIds.global_search_hint_text), ResourceIds.ic_search
    ),
    TextPair.Label(
      AppUtils.resString2(StringIds.global_search_no_results_title),
      AppUtils.resString2(StringIds.global_search_no_results_text), ResourceIds.ic_search
    )
  )

  /**
   * No single Realm list backs this page; its data comes from the concatenated query results built
   * in loadItems.
   */
  override fun getRealmList(): Nothing? = null

  /**
   * Prefix for the three sponsor keys set in the banner getters below.
   */
  private fun getListTag(): String = "globalsearch_list"

  /**
   * Dispatches on the runtime type so each manager can add its own swipe options to options and
   * return a view id. Persons are passed as entity.person. Unknown types, and a CustomEntity with
   * no manager, return 0 instead of throwing.
   */
  override fun getViewId(options: RecyclerOptions, entity: RealmModel): Int = when (entity) {
    is ExhibitorRealm ->
      exhibitorCellManager.configureOptions(options, entity)
    is RealmProduct ->
      productCellManager.configureSwipe(options, entity)
    is Trademark ->
      trademarkCellManager.configureSwipeAction(options, entity)
    is CachedAccount ->
      eventDateCellManager.configureOptions(options, entity)
    is ContentEntityRealm ->
      personCellManager.configureSwipe(options, entity.person)
    is NewsItem ->
      newsItemCellManager.buildOptions(options, entity)
    is MyScheduleEntry ->
      jobOfferCellManager.addFavoriteOption(options, entity)
    is RealmEntityModel ->
      promotionCellManager.populateOptions(options, entity)
    is CustomEntity ->
      customEntityCellManager?.configureSwipeAction(options, entity) ?: 0
    else -> 0
  }

  /**
   * Uses the same type dispatch as getViewId, and persons are again bound through entity.person.
   * Unlike onItemClick, an unknown type throws.
   */
  override fun bindView(view: View, entity: RealmModel) {
    when (entity) {
      is ExhibitorRealm ->
        exhibitorCellManager.bind(view, entity)
      is RealmProduct ->
        productCellManager.bind(view, entity)
      is Trademark ->
        trademarkCellManager.bind(view, entity)
      is CachedAccount ->
        eventDateCellManager.bind(view, entity)
      is ContentEntityRealm ->
        personCellManager.bind(view, entity.person)
      is NewsItem ->
        newsItemCellManager.bind(view, entity)
      is MyScheduleEntry ->
        jobOfferCellManager.bind(view, entity)
      is RealmEntityModel ->
        promotionCellManager.bind(view, entity)
      is CustomEntity ->
        customEntityCellManager?.bind(view, entity)
      else -> throw IllegalArgumentException("unsupported item class: " + entity.javaClass)
    }
  }

  /**
   * sectionTitleIndex counts only non-empty sections. It is mapped back to a type by filtering
   * visibleTypes to counts above zero, which matches the order searchEntities added result sets.
   */
  override fun bindText(view: View, title: String, sectionTitleIndex: Int) {
    (view.findViewById<View>(ResourceIdsPrimary.section_title) as TextView).text =
      title
    val seeAllLink = view.findViewById<View>(ResourceIdsPrimary.section_show_all) as TextView
    // With visibleTypes [EXHIBITOR, PRODUCT, PERSON] and counts 0, 5 and 12, this list is
    // [PRODUCT, PERSON], so index 1 resolves to PERSON.
    val visibleSections = visibleTypes.filter { (sectionCounts[it] ?: 0L) > 0 }
    val typeForSection = visibleSections[sectionTitleIndex]
    val count = sectionCounts[typeForSection] ?: 0L
    // The link appears only when matches exceed the cap. A count equal to the cap shows every row,
    // so the link stays hidden.
    if (count > maxPerSection) {
      seeAllLink.visibility = View.VISIBLE
      val baseStr = AppUtils.resString2(StringIds.global_search_show_all)
      // The format string receives the full Long count, for example 12 rather than the 10 rows
      // shown.
      seeAllLink.text = String.format(baseStr, count)
      // The listener captures this section's type, so each header opens its own kind.
      seeAllLink.setOnClickListener { v -> navigateToSearchResult(typeForSection, v) }
    } else {
      seeAllLink.visibility = View.GONE
    }
  }

  /**
   * Each branch resets a builder held by pageManager and builds a BaseItemList for that kind.
   * Because the when covers the enum exhaustively, adding a SearchEntityType forces a new branch
   * here.
   */
  private fun navigateToSearchResult(type: SearchEntityType, v: View) {
    val pageItem: BaseItemList<*> = when (type) {
      SearchEntityType.EXHIBITOR ->
        pageManager.mediaPlayer.reset().build()
      SearchEntityType.PRODUCT ->
        pageManager.cacheStats.reset().build()
      SearchEntityType.TRADEMARK ->
        pageManager.playbackQueue.reset().build()
      SearchEntityType.EVENT_DATE ->
        pageManager.timeline.reset().build()
      SearchEntityType.PERSON ->
        pageManager.database.reset().build()
      SearchEntityType.NEWS_ITEM ->
        pageManager.pageTransitions.reset().build()
      SearchEntityType.CUSTOM_ENTITY ->
        pageManager.httpClient.reset().build()
      SearchEntityType.JOB_OFFER ->
        pageManager.navigator.reset().build()
      SearchEntityType.PROMOTION ->
        pageManager.trackingEvents.reset().build()
    }

    // Passes the untrimmed filter, so the opened list starts with the same search text.
    pageItem.setInitialFilter(currentFilter)
    pageItem.open()
  }

  /**
   * Same type dispatch as bindView, but the promotion and custom-entity managers use their own
   * method names. Unmatched types, or a missing custom manager, do nothing here.
   */
  override fun onItemClick(view: View, item: RealmModel) {
    when (item) {
      is ExhibitorRealm ->
        exhibitorCellManager.onItemClick(view, item)
      is RealmProduct ->
        productCellManager.onItemClick(view, item)
      is Trademark ->
        trademarkCellManager.onItemClick(view, item)
      is CachedAccount ->
        eventDateCellManager.onItemClick(view, item)
      is ContentEntityRealm ->
        personCellManager.onItemClick(view, item.person)
      is NewsItem ->
        newsItemCellManager.onItemClick(view, item)
      is MyScheduleEntry ->
        jobOfferCellManager.onItemClick(view, item)
      is RealmEntityModel ->
        promotionCellManager.navigateToPromotion(view, item)
      is CustomEntity ->
        customEntityCellManager?.handleLinkClick(view, item)
    }
  }

  /**
   * optionsId is one of the options the same manager added in getViewId. The callback lets the
   * manager ask the adapter to reload after acting, for example after a favorite toggle.
   */
  override fun handleAction(optionsId: Int, entity: RealmModel, callback: SectionedListAdapter.ReloadCallback) {
    when (entity) {
      is ExhibitorRealm ->
        exhibitorCellManager.onOptionSelected(optionsId, entity, callback)
      is RealmProduct ->
        productCellManager.onFavoriteClick(optionsId, entity, callback)
      is Trademark ->
        trademarkCellManager.toggleFavorite(optionsId, entity, callback)
      is CachedAccount ->
        eventDateCellManager.onOptionSelected(optionsId, entity, callback)
      is ContentEntityRealm ->
        personCellManager.onFavoriteClick(optionsId, entity.person, callback)
      is NewsItem ->
        newsItemCellManager.onOptionSelected(optionsId, entity, callback)
      is MyScheduleEntry ->
        jobOfferCellManager.onOptionSelected(optionsId, entity, callback)
      is RealmEntityModel ->
        promotionCellManager.onOptionSelected(optionsId, entity, callback)
      is CustomEntity ->
        customEntityCellManager?.toggleFavorite(optionsId, entity, callback)
    }
  }

  /**
   * Returns each manager's action options. A CustomEntity with no manager gives null, and an
   * unknown class throws, as in getLayoutRes.
   */
  override fun findViewHolderFactory(itemClass: Class<out RealmModel>): ConfigHolder? = when {
    ExhibitorRealm::class.java.isAssignableFrom(itemClass) ->
      exhibitorCellManager.getActionOptions()
    RealmProduct::class.java.isAssignableFrom(itemClass) ->
      productCellManager.getActionOptions()
    Trademark::class.java.isAssignableFrom(itemClass) ->
      trademarkCellManager.getActionOptions()
    CachedAccount::class.java.isAssignableFrom(itemClass) ->
      eventDateCellManager.getActionOptions()
    ContentEntityRealm::class.java.isAssignableFrom(itemClass) ->
      personCellManager.getActionOptions()
    NewsItem::class.java.isAssignableFrom(itemClass) ->
      newsItemCellManager.getActionOptions()
    MyScheduleEntry::class.java.isAssignableFrom(itemClass) ->
      jobOfferCellManager.getActionOptions()
    RealmEntityModel::class.java.isAssignableFrom(itemClass) ->
      promotionCellManager.getActionOptions()
    CustomEntity::class.java.isAssignableFrom(itemClass) ->
      customEntityCellManager?.getActionOptions()
    else -> throw IllegalArgumentException("unsupported item class: " + itemClass)
  }

  /**
   * The key is filled in once, only when still null, and the lookup is left to the base class. The
   * two getters below follow the same pattern.
   */
  override fun getSplashSponsor(): BannerPlace? {
    if (splashSponsorKey == null) {
      splashSponsorKey = getListTag() + "_SponsorSplashscreen"
    }

    return super.getSplashSponsor()
  }

  override fun getSandwichSponsor(): BannerPlace? {
    if (sandwichSponsorKey == null) {
      sandwichSponsorKey = getListTag() + "_SponsorSandwichBanner"
    }

    return super.getSandwichSponsor()
  }

  override fun getTabBarSponsor(): BannerPlace? {
    if (tabBarSponsorKey == null) {
      tabBarSponsorKey = getListTag() + "_SponsorTabBar"
    }

    return super.getTabBarSponsor()
  }

  // --- Section headers ---

  private fun getSectionTitle(realmObject: RealmModel): String {
    // Gives every item of one kind the same title, so applyCounts can group adjacent items of a
    // kind into one section. Unknown types get an empty title.
    return when (realmObject) {
      is ExhibitorRealm -> AppUtils.resString2(StringIds.global_search_exhibitors)
      is RealmProduct -> AppUtils.resString2(StringIds.global_search_products)
      is Trademark -> AppUtils.resString2(StringIds.global_search_trademarks)
      is CachedAccount -> AppUtils.resString2(StringIds.global_search_event_dates)
      is ContentEntityRealm -> AppUtils.resString2(StringIds.global_search_persons)
      is NewsItem -> AppUtils.resString2(StringIds.global_search_news)
      is CustomEntity -> AppUtils.resString2(StringIds.global_search_custom_entities)
      is MyScheduleEntry -> AppUtils.resString2(StringIds.global_search_job_offers)
      is RealmEntityModel -> AppUtils.resString2(StringIds.global_search_promotions)
      else -> ""
    }
  }

  // --- Data loading ---

  private fun searchEntities(filter: String?): ConcatenatedResults {
    // Only types with at least one match add an entry, so its order equals the order of non-empty
    // sections.
    val results = mutableListOf<RealmResults<out RealmObject>>()

    // Build a query for each entity type with the scoped search filter
    val queries: Map<SearchEntityType, RealmQuery<out RealmModel>> = mapOf(
      SearchEntityType.EXHIBITOR to exhibitorListDataDelegate.buildQuery(
        filter,
        exhibitorListDataDelegate.searchFieldSet(),
        null
      ),
      SearchEntityType.PRODUCT to productListDataDelegate.buildQuery(
        filter,
        ProductListPage.searchFields(),
        null
      ),
      SearchEntityType.TRADEMARK to trademarkListDataDelegate.buildQuery(
        filter,
        TrademarkListPageItem.searchFields(),
        null
      ),
      SearchEntityType.EVENT_DATE to eventDateListDataDelegate.buildQuery(
        filter,
        EventDateListPage.getSearchFields(), null
      ),
      SearchEntityType.PERSON to personListDataDelegate.buildQuery(
        filter,
        PersonListScreen.getSearchFields(), null
      ),
      SearchEntityType.NEWS_ITEM to newsItemListDataDelegate.buildQuery(
        filter,
        NewsList.searchFields(), null
      ),
      SearchEntityType.CUSTOM_ENTITY to customEntityListDataDelegate.buildQuery(
        filter,
        CustomEntityList.searchFields(), null
      ),
      SearchEntityType.JOB_OFFER to jobOfferListDataDelegate.buildQuery(
        filter,
        JobOfferList.searchFields(), null
      ),
      SearchEntityType.PROMOTION to promotionListDataDelegate.buildQuery(
        filter,
        PromotionList.searchFields(), null
      ),
    )

    // Filter to only visible types
    val visibleQueries = queries.filter { (type, _) -> type in visibleTypes }

    // For an empty filter every visible query is set to alwaysFalse, but none is added to results,
    // so an empty ConcatenatedResults is returned and sectionCounts keeps its earlier values.
    if (Strings.isEmpty(filter)) {
      totalResultCount = 0;

      for (query in visibleQueries.values) {
        query.alwaysFalse()
      }
    } else {
      totalResultCount = 0;

      // For each entity type query with order key, check count, cap results, add to list
      for (type in visibleTypes) {
        // Iterating visibleTypes rather than the map keeps the section order of the settings.
        // Types absent from visibleQueries are skipped.
        val query = visibleQueries[type] ?: continue
        // CUSTOM_ENTITY has no entry in orderKeys, so its query stays unsorted.
        val orderKey = orderKeys[type]
        if (orderKey != null) {
          query.sort(orderKey)
        }
        // Counted before limit is applied, so sectionCounts keeps the full number that the
        // show-all link reports.
        val count = query.count()
        sectionCounts[type] = count

        // Caps the rows this section contributes. The uncapped count has already been taken.
        query.limit(maxPerSection)
        totalResultCount += Math.min(maxPerSection, count)
        if (count > 0) {
          // The async results load later, and ConcatenatedResults fires the listener set in
          // loadItems once data is available.
          results.add(query.findAllAsync() as RealmResults<out RealmObject>)
        }
      }
    }

    return ConcatenatedResults(results)
  }

  /**
   * FORCE_SECTIONS makes every group get a header, even when only one kind matched; titles come
   * from getSectionTitle for each loaded object.
   */
  override fun applyCounts(listInfo: ItemCounter) {
    ListUtils.fillSectionsWithMode(
      listInfo,
      data,
      { realmObject -> getSectionTitle(realmObject) },
      ListUtils.SectionMode.FORCE_SECTIONS
    )
  }

  /**
   * The raw filter is stored before trimming, and an empty filter becomes null. For example, " abc
   * " is searched as "abc" but remembered as " abc ".
   */
  override fun loadItems(listener: BaseItemList.DataCallback<RealmModel>?, filter: String?) {
    currentFilter = filter
    val actualFilter = if (!Strings.isEmpty(filter) && filter != null) filter.trim() else null

    val searchResults = searchEntities(actualFilter)
    // The listener is attached after the async queries start and forwards the combined results to
    // the caller's callback.
    searchResults.setListener { results -> notifyResult(listener, results) }
  }

  /**
   * With a null listener the results are dropped. Otherwise the concatenated results are handed
   * over as the list of RealmModel items.
   */
  private fun notifyResult(listener: BaseItemList.DataCallback<RealmModel>?, results: ConcatenatedResults) {
    if (listener != null) {
      listener.onDataLoaded(results as List<RealmModel>)
    }
  }
}
