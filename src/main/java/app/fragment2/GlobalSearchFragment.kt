/*
 * Shows a tabbed global search in which each tab is a list builder that is reset and reconfigured
 * from three pieces of shared state: the search text, the selected hall id and a date condition
 * for Realm queries. Overlay controls for when, where and suggestions write that state through
 * applyWhenCondition and applyHallFilter. Text changes reach the same state through a 500 ms
 * debounce on a main-thread handler. Each path ends in applyFilters, which reconfigures every
 * page, refreshes them and updates the overlay. loadPageItems chooses the tabs from the dynamic
 * config, drops types that have no data in Realm and records per-tab toggle states, which
 * onPagerPageSelected applies to the overlay.
 */
package app.fragment2

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.util.Consumer
import banner.BannerHelper
import app.runtime.DynamicConfigProvider
import app.content3.ContentEntityRealm
import app.res.AppHolder
import app.res.GlobalSearchType
import app.res.LayoutResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.entitylist.CustomEntityListBuilder
import app.customentity.CustomEntity
import app.ui.binding.HorizontalScrollDataBinding
import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.event4.CachedAccount
import app.catalog4.EventListBuilder
import app.exhibitor2.ExhibitorRealm
import app.extensions.addDays
import app.extensions.filterPromotionNotifications
import app.extensions.setGone
import app.extensions.setVisible
import app.extensions.whereShownNow
import app.extensions.whereShownNow2
import io.realm.RealmQuery
import app.joboffer.MyScheduleEntry
import app.joboffers.JobOfferListBuilder
import app.value2.LoadingArgs
import app.backend.MatchRepository
import app.news.ItemKind
import app.news.NewsItem
import news2.NewsListBuilder
import org.androidannotations.annotations.EFragment
import org.greenrobot.eventbus.EventBus
import pager.TabLayoutEvent
import app.pages.PageItem
import app.pages.PageItemBuilder
import app.pages.PageManager2
import app.listitem.ContactListBuilder
import app.listitem.PersonListBuilder
import app.product.data.RealmProduct
import app.productlist.ProductListPageBuilder
import app.model.RealmEntityModel
import app.promotion2.PromotionListBuilder
import app.organization.OrganizationListBuilder
import trademark.Trademark
import app.trademark3.TrademarkListPageItemBuilder
import venue.Hall
import java.util.Date
import javax.inject.Inject

@EFragment(resName = "fragment_global_search_lists")
open class GlobalSearchFragment : HiltFragmentBase(3) {

    private var layoutId: Int = 0
    override val viewPagerId: Int = ResourceIdsPrimary.view_pager
    override val tabLayoutId: Int = ResourceIdsPrimary.round_tabs

    override val pagerSettings = TabLayoutEvent.TabLayout(0)

    override val currentPosition: Int
        get() = layoutId

    override val searchEnabled: Boolean = true

    /**
     * Set in onPagerPageSelected from the selected page's tracking content type and passed into
     * every search tracking call. It stays null until a page is selected.
     */
    private var trackingName: String? = null
    /**
     * Created in setupViews and used by onStart, onStop and onDestroyView, so setupViews must have
     * run before them or the lateinit access throws.
     */
    private lateinit var bannerHelper: BannerHelper

    /**
     * Prefix for both banner place keys, e.g. "globalsearch_view_pager_SponsorTabBar".
     */
    private val bannerKeyPrefix = "globalsearch_view_pager"

    @Inject
    lateinit var configProvider: DynamicConfigProvider

    /** The page manager, which hands out the list builders of the search's tabs. */
    private val pageItemProvider: PageManager2
        get() = pageManager

    /** Whether the networking feature is on; its contact list is then one of the tabs. */
    private val networkingEnabled: Boolean
        get() = AppHolder.getService().getFeatures().isNetworkingEnabled()
    /**
     * Stored in onViewCreated and read by setupViews to create the binding, so it must be assigned
     * before setupViews runs.
     */
    private lateinit var rootView: View
    private lateinit var viewBinding: HorizontalScrollDataBinding
    /**
     * Built in onCreate so that it exists before setupViews wires panels and items into it.
     */
    private lateinit var overlayCoordinator: OverlayController
    /**
     * Current where filter. Null means no hall restriction; only applyHallFilter changes it.
     */
    private var hallId: String? = null
    /**
     * Current when filter: a lambda that adds date constraints to a Realm query. Null means no
     * time restriction.
     */
    private var whenCondition: ((RealmQuery<*>) -> Unit)? = null

    /**
     * Holds the toggle states for when and where buttons per page item.
     */
    private val toggleStates = mutableMapOf<PageItemBuilder<*, out PageItem>, ToggleButtonsState>()

    /**
     * Stores the new condition and reapplies all filters with the current text and hall, so
     * changing the time keeps the other two filters.
     */
    private fun applyWhenCondition(whenCondition: ((RealmQuery<*>) -> Unit)?) {
        this.whenCondition = whenCondition
        applyFilters(query, hallId, whenCondition)
    }

    /**
     * Same as applyWhenCondition, but for the hall; the current text and when condition are kept.
     */
    private fun applyHallFilter(hallId: String?) {
        this.hallId = hallId
        applyFilters(query, hallId, whenCondition)
    }

    /**
     * Null or blank text is never tracked, so clearing the field or switching tabs with an empty
     * query sends nothing.
     */
    private fun trackSearch(searchText: String?) {
        if (!AppUtils.isNullOrBlank(searchText)) {
            val params = TrackingParams(
                AnalyticsTracker.PageKind.GLOBAL_SEARCH.toString(),
                AnalyticsTracker.ScreenType.LIST.toString(),
                trackingName
            )
            AnalyticsTracker.getInstance().trackSearch(params, searchText)
        }
    }

    /**
     * Per-tab flags for whether the overlay's when and where buttons are enabled.
     */
    private data class ToggleButtonsState(val whenEnabled: Boolean, val whereEnabled: Boolean)

    /**
     * Records the flags keyed by the receiver and returns it, so the call chains inside
     * loadPageItems. onPagerPageSelected finds the entry when pageMap yields that same builder.
     */
    private fun PageItemBuilder<*, out PageItem>.putToggleState(
        whenEnabled: Boolean,
        whereEnabled: Boolean
    ): PageItemBuilder<*, out PageItem> {
        toggleStates[this] = ToggleButtonsState(whenEnabled, whereEnabled)
        return this
    }

    /**
     * Matches entries on the truncated day of dateTime, plus a time window built from epochDate;
     * the groups are ANDed. startTime must be null or lie in [epochDate − 15 min, epochDate + 120
     * min), and endTime must be null or be ≥ epochDate + 15 min. Example: if epochDate stands for
     * 10:00, an entry from 09:50 to 11:00 matches. An entry ending at 10:10, or one starting at
     * 12:00, does not.
     */
    private fun applyDateFilter(query: RealmQuery<*>, dateTime: Date) {
        val variable = DateUtils2.truncateToDay(dateTime)
        val epochDate = DateUtils2.resetDateToEpoch(dateTime)
        val startFrom = DateUtils2.addMinutes(epochDate, -15)
        val startTo = DateUtils2.addMinutes(epochDate, 120)
        val endFrom = DateUtils2.addMinutes(epochDate, 15)
        query.equalTo("date", variable)
        query.beginGroup()
            .isNull("startTime").or()
            .beginGroup()
                .greaterThanOrEqualTo("startTime", startFrom)
                .lessThan("startTime", startTo)
            .endGroup()
            .endGroup()
            .beginGroup()
                .isNull("endTime").or()
                .greaterThanOrEqualTo("endTime", endFrom)
            .endGroup()
    }

    /**
     * Every branch calls reset() first, then sets the tab title and the search text. The hall id
     * goes only to organization, trademark, product and event lists, and the when condition only
     * to the event list, wrapped in a Consumer. News is fixed to two item kinds, and contacts to
     * relevant matches without a header. An unknown builder type throws IllegalArgumentException,
     * so a new tab type needs a branch here. loadPageItems calls this with every argument null.
     */
    private fun configurePage(
        page: PageItemBuilder<*, out PageItem>,
        condition: String? = null,
        hallId: String? = null,
        whenCondition: ((RealmQuery<*>) -> Unit)? = null
    ): BaseListBuilder<*, out BaseItemList<out Any>, out Any> = when (page) {
        is OrganizationListBuilder -> page.reset()
                .setTitleRes(StringIds.globalSearchProviderTitle)
                .withHallIds(hallId)
                .withTitle(condition)
        is TrademarkListPageItemBuilder -> page.reset()
                .setTitleRes(StringIds.globalSearchTrademarkTitle)
                .setStandIds(hallId)
                .setSearchText(condition)
        is ProductListPageBuilder -> page.reset()
                .setTitleRes(StringIds.globalSearchProductTitle)
                .setStandIds(hallId)
                .setSearchQuery(condition)
        is JobOfferListBuilder -> page.reset()
                .setTitleRes(StringIds.globalSearchJobOfferTitle)
                .title(condition)
        is PromotionListBuilder -> page.reset()
                .setTitleRes(StringIds.globalSearchPromotionTitle)
                .filterText(condition)
        is EventListBuilder -> page.reset()
                .setTitleRes(StringIds.globalSearchEventTitle)
                .withIds(hallId)
                .withConsumers(whenCondition?.let { Consumer(it) })
                .withSearchText(condition)
        is PersonListBuilder -> page.reset()
                .setTitleRes(StringIds.globalSearchPersonTitle)
                .setSearchText(condition)
        is NewsListBuilder -> page.reset()
                .setTitleRes(StringIds.globalSearchNewsTitle)
                .types(listOf(ItemKind.EVENTORGANIZER, ItemKind.ORGANIZATION))
                .listKey(condition)
        is CustomEntityListBuilder -> page.reset()
            .setTitleRes(StringIds.globalSearchCustomEntityTitle)
            .withTitle(condition)
        is ContactListBuilder -> page.reset()
                .setTitleRes(StringIds.globalSearchContactTitle)
                .matchConnectionType(MatchRepository.MatchConnectionType.RELEVANT)
                .initialFilter(condition)
                .showHeader(false)
        else -> throw IllegalArgumentException("configure() not implemented for ${page::class.java}")
    }


    /**
     * Suggestions are shown only when there are suggestions and no text, hall or when filter is
     * set. In that case the pager also jumps to the first tab without animation. Setting any
     * filter dismisses them.
     */
    private fun updateOverlayState() {
        if (hasFilters && query.isNullOrEmpty() && hallId == null && whenCondition == null) {
            viewPager.setCurrentItem(0, false)
            overlayCoordinator.enableSuggestions()
        } else overlayCoordinator.dismissSuggestions()
    }

    /**
     * Read from the provider on each access, not cached.
     */
    private val pageConfig
        get() = configProvider.getDynamicConfig()
    /**
     * Maps tab index to builder, e.g. 0 to the first tab. It is built lazily on first access, so
     * it reflects pageItems as they were at that moment.
     */
    private val pageMap by lazy {
        pageItems
            .mapIndexed { key, page -> key to page }
            .toMap()
    }

    override val searchViewMode: MaterialSearchView.SearchViewMode = MaterialSearchView.SearchViewMode.ALWAYS_OPEN
    /**
     * Set by setupSuggestions to whether any suggestion exists. While false, updateOverlayState
     * only dismisses suggestions.
     */
    private var hasFilters = true

    /**
     * Debounce handler for text changes; onDestroyView drops its pending callbacks.
     */
    private val searchHandler = Handler(Looper.getMainLooper())

    /**
     * Wires the overlay suggestions to the search view; a tapped suggestion is submitted as query.
     */
    private fun setupSuggestions() {
        // The !! throws if the resource array cannot be resolved.
        val suggestions = AppUtils.resStringArray(LayoutResourceIds.globalSearchSuggestions)!!
        hasFilters = suggestions.isEmpty().not()
        if (hasFilters) {
            suggestions.forEach { suggestion ->
                overlayCoordinator.addSuggestion(suggestion) { submitText ->
                    searchView?.post {
                        searchView?.setQuery(
                            submitText,
                            true
                        )
                    }
                }
            }
        }
    }

    /**
     * Adds three fixed time options and a date picker; each replaces the current when condition.
     * For "now", today and tomorrow, the lambda computes the time when a query is built, so the
     * window follows the clock. The picked date is captured once.
     */
    private fun setupOverlayActions() {
        overlayCoordinator.addSelectionItemWithResource(
            toggleId = "when.now",
            labelRes = StringIds.whenNowLabel,
            onSelected = { _, _ ->
                applyWhenCondition { query: RealmQuery<*> ->
                    applyDateFilter(query, Date())
                }
            }
        )
        overlayCoordinator.addSelectionItemWithResource(
            toggleId = "when.today",
            labelRes = StringIds.whenTodayLabel,
            onSelected = { _, _ ->
                applyWhenCondition { query: RealmQuery<*> ->
                    query.equalTo("date", DateUtils2.today())
                }
            }
        )
        overlayCoordinator.addSelectionItemWithResource(
            toggleId = "when.tomorrow",
            labelRes = StringIds.whenTomorrowLabel,
            onSelected = { _, _ ->
                applyWhenCondition { query: RealmQuery<*> ->
                    query.equalTo("date", DateUtils2.today().addDays(1))
                }
            }
        )
        overlayCoordinator.addDateWithResource(
            actionLabelRes = StringIds.whenDateLabel,
            onDateSelected = { dateTime ->
                applyWhenCondition { query: RealmQuery<*> ->
                    applyDateFilter(query, dateTime)
                }
            }
        )
    }


    /**
     * Adds one where item per Hall row in Realm, keyed by its realmId. Selecting an item passes
     * that id to applyHallFilter.
     */
    private fun setupHallFilters() {
        val realm = hostActivity.getRealm()
        val halls = realm.where(Hall::class.java).findAll()
        halls.forEach { hall ->
            overlayCoordinator.addWhereItem(hall.realmId, hall.displayName) { id, _ ->
                applyHallFilter(id)
            }
        }
    }

    /**
     * The query parameter shadows the property of the same name. Every page is reconfigured before
     * refreshPages, so the refresh sees the new settings. The overlay state is updated last, so it
     * reflects the new filters.
     */
    private fun applyFilters(
        query: String?,
        hallId: String?,
        whenFilter: ((RealmQuery<*>) -> Unit)?
    ) {
        // re-derive from current query/filter state
        pageItems.forEach { page ->
            configurePage(
                page,
                condition = query,
                hallId = hallId,
                whenCondition = whenFilter
            )
        }
        refreshPages()
        updateOverlayState()
    }

    /**
     * The order matters: banners first, then the binding (which needs rootView), then the overlay
     * panels, then the items that are added into the overlay, and finally the initial suggestion
     * state.
     */
    override fun setupViews() {
        super.setupViews()

        val bannerService =
                AppHolder.getService().getBannerService()

        val splashPlace = bannerService
                .createSplashBannerPlace("${bannerKeyPrefix}_SponsorSplashscreen")

        val tabBarPlace = bannerService
                .createPlace("${bannerKeyPrefix}_SponsorTabBar", "SponsorTabBar")

        bannerHelper = BannerHelper.builder()
                .activity(hostActivity)
                .provider(bannerService)
                .build()
        // Shows the splash banner before the tab-bar banner is attached.
        bannerHelper.showSplash(splashPlace)

        viewBinding = HorizontalScrollDataBinding.bindDefault(rootView)
        bannerHelper.attach(viewBinding.scrollRuler, tabBarPlace)

        val overlay = viewBinding.centerPanel
        val btnWhen = viewBinding.leftPanel
        val btnWhere = viewBinding.rightPanel

        overlayCoordinator.setup(overlay, btnWhen, btnWhere, !networkingEnabled)
        setupSuggestions()
        setupOverlayActions()
        setupHallFilters()
        // With no text or filters yet, this shows the suggestions if any exist.
        updateOverlayState()
    }



    /**
     * Hides the toolbar panel while the overlay is shown and resets the filter of a cleared overlay part.
     */
    private inner class OverlayListener : OverlayController.OverlayListener {
        /**
         * Hides the tab row while the overlay covers the content; onHidden shows it again.
         */
        override fun onShown() {
            val toolbar = viewBinding.tabRow.root
            toolbar.setGone()
        }

        override fun onHidden() {
            val toolbar = viewBinding.tabRow.root
            toolbar.setVisible()
        }

        /**
         * Clearing the when or where part resets that filter to null, which reapplies all filters.
         * Clearing suggestions needs no filter change.
         */
        override fun onPartCleared(overlayPartId: OverlayPart.PartId) {
            when (overlayPartId) {
                OverlayPart.PartId.WHEN -> applyWhenCondition(null)
                OverlayPart.PartId.WHERE -> applyHallFilter(null)
                OverlayPart.PartId.SUGGESTIONS -> Unit
            }
        }
    }

    /**
     * The listener is an inner class, so the overlay's callbacks reach this fragment's filter
     * state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overlayCoordinator = OverlayController(hostActivity, OverlayListener())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept for setupViews, which binds the layout from it.
        rootView = view
    }

    /**
     * First checks whether Realm has data for each content type. It then walks
     * config.globalSearchTypes in order, building and configuring a tab for each. A type without
     * data yields null and mapNotNull drops it, so the tab order follows the config. The builder
     * is configured and its toggle state stored before takeIf runs, so toggleStates can hold
     * entries for tabs that are not shown.
     */
    override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> {
        // The !! throws if no Realm is available.
        val realm = hostActivity.getRealm()!!
        val hasCachedAccounts = realm.where(CachedAccount::class.java).findFirst() != null
        val hasExhibitors = realm.where(ExhibitorRealm::class.java).findFirst() != null
        val hasTrademarks = realm.where(Trademark::class.java).findFirst() != null
        // Only products that pass whereShownNow2 count, so a tab whose items are all hidden is
        // dropped.
        val hasNoProducts =
            realm.where(RealmProduct::class.java).whereShownNow2()
                .findAll()
                .isEmpty()
        val hasNoJobOffers =
            realm.where(MyScheduleEntry::class.java).whereShownNow()
                .findAll()
                .isEmpty()
        // With the promotion filter feature on, only entries that pass
        // filterPromotionNotifications count; otherwise any RealmEntityModel row is enough.
        val hasPromotions =
            if (AppHolder.getService().getFeatures().isPromotionFilterEnabled()) {
                realm.where(RealmEntityModel::class.java).findAll()
                    .filterPromotionNotifications()
                    .isNotEmpty()
            } else {
                realm.where(RealmEntityModel::class.java)
                        .findFirst() != null
            }
        val hasPersons = realm.where(ContentEntityRealm::class.java)
                .findFirst() != null

        val hasNewsItems = realm.where(NewsItem::class.java)
                .findFirst() != null
        val hasCustomEntities = realm.where(CustomEntity::class.java)
            .findFirst() != null
        val config = pageConfig
        // This local shadows the property of the same name and reads the same feature flag.
        val networkingEnabled = AppHolder.getService().getFeatures().isNetworkingEnabled()
        // The when is used as a value, so it must cover every GlobalSearchType; a new enum value
        // fails to compile until it has a branch. Only the event date tab enables the when button.
        // Persons, news, custom entities and networking disable both buttons.
        return config.globalSearchTypes.mapNotNull { searchType ->
            when (searchType) {
                GlobalSearchType.EVENTDATE -> configurePage(
                        pageItemProvider.eventDateList()).putToggleState(
                        true,
                        true
                    ).takeIf { hasCachedAccounts }
                GlobalSearchType.EXHIBITOR -> configurePage(
                        pageItemProvider.exhibitorList()).putToggleState(
                        false,
                        true
                    ).takeIf { hasExhibitors }
                GlobalSearchType.TRADEMARK -> configurePage(
                        pageItemProvider.trademarkList()).putToggleState(
                        false,
                        true
                    ).takeIf { hasTrademarks }
                GlobalSearchType.PRODUCT -> configurePage(
                    pageItemProvider.productList()
                )
                    .putToggleState(
                        false,
                        true
                    ).takeIf { hasNoProducts.not() }
                GlobalSearchType.JOBOFFER -> configurePage(
                    pageItemProvider.jobOfferList()
                )
                    .putToggleState(
                        false,
                        true
                    ).takeIf { hasNoJobOffers.not() }
                GlobalSearchType.PROMOTION -> configurePage(
                        pageItemProvider.promotionList()).putToggleState(
                        false,
                        true
                    ).takeIf { hasPromotions }
                GlobalSearchType.PERSON -> configurePage(
                        pageItemProvider.personList()).putToggleState(
                        false,
                        false
                    ).takeIf { hasPersons }
                GlobalSearchType.NEWSITEM -> configurePage(
                        pageItemProvider.newsItemList()).putToggleState(
                        false,
                        false
                    ).takeIf { hasNewsItems }
                GlobalSearchType.CUSTOMENTITY -> configurePage(
                        pageItemProvider.customEntityList()).putToggleState(
                        false,
                        false
                    ).takeIf { hasCustomEntities }
                    GlobalSearchType.NETWORKING -> configurePage(pageItemProvider.networkingList()).putToggleState(false, false).takeIf { networkingEnabled }
            }
        }
    }

    /**
     * Pending debounced searches are removed before view teardown, so applyFilters cannot run
     * after the view is gone.
     */
    override fun onDestroyView() {
        searchHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        bannerHelper.destroy()
    }

    /**
     * Submitting only consumes the event; filtering is driven by onQueryTextChange.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }

    /**
     * The text is stored at once, so updateOverlayState and tab-change tracking see it. Any
     * pending run is cancelled and a new one is scheduled 500 ms later. Example: typing "a" then
     * "ab" within 500 ms cancels the run for "a", so only "ab" is filtered and tracked. hallId and
     * whenCondition are read when the callback runs, not when it is posted.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        query = newText

        searchHandler.removeCallbacksAndMessages(null)
        searchHandler.postDelayed({
            applyFilters(
                query = newText,
                hallId = hallId,
                whenFilter = whenCondition
            )
            trackSearch(newText)
        }, 500)
        return true
    }


    /**
     * The page is rebuilt on each selection to read its tracking content type. The current query
     * is then tracked again under the new tab's name.
     */
    override fun onPagerPageSelected(position: Int) {
        super.onPagerPageSelected(position)
        trackingName = pageMap[position]?.build()?.getTracking()?.analyticsPageContentType
        trackSearch(query)

        // Sync overlay toggles with the active page's configured toggle state.
        val currentPage = pageMap[position] ?: return
        val state = toggleStates[currentPage]

        // A page without a recorded state enables both buttons. A position missing from pageMap
        // returns earlier and leaves the toggles unchanged.
        overlayCoordinator.setWhenEnabled(state?.whenEnabled ?: true)
        overlayCoordinator.setWhereEnabled(state?.whereEnabled ?: true)
    }

    override fun onStart() {
        super.onStart()
        // Starts the banner rotation; onStop stops and clears it.
        bannerHelper.start()
    }

    override fun onStop() {
        super.onStop()
        bannerHelper.stop()
        bannerHelper.clear()
    }

    override fun onResume() {
        super.onResume()
        // Finds the first contact tab, if any, and posts LoadingArgs with that tab's page tag on
        // the default EventBus. Without a contact tab nothing is posted.
        pageItems.indexOfFirst { it is ContactListBuilder }.takeIf { it >= 0 }
            ?.let { idx ->
                EventBus.getDefault()
                    .post(LoadingArgs(pageTagFactory.invoke(idx)))
            }
    }

    companion object
}
