/*
 * Builds a sectioned list of the user's scheduled exhibitors, with one section per day. loadItems
 * picks the days through getTopicDates2 and queries Realm for each day's scheduled exhibitors,
 * optionally limited to selected halls. It records section titles and counts in an ItemCounter and
 * hands the async results to fillListInfo. fillListInfo inserts a date row after each section,
 * appends trailing rows and delivers the list to the callback. Row classes are mapped to layouts,
 * cell managers and click actions, and LoadingArgs posts keyed by fragmentTag drive reloads.
 */
package app.routing2

import android.view.View
import android.widget.TextView

import app.mapping3.ConfigHolder
import app.event3.DateHolder
import app.content.RealmUtils
import app.content.UserContentType
import app.res.AppHolder
import core.R
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.legacy.list.cellmanager.EventCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.EventDateCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.realm.list.ExhibitorList
import app.event4.CachedAccount
import app.event4.CachedProfile
import app.exhibitor2.ExhibitorRealm
import app.exhibitor2.ExhibitorRepository

import banner.BannerPlace

import io.realm.RealmQuery
import io.realm.RealmResults

import java.util.ArrayList
import java.util.Date

import javax.inject.Inject

import app.listing2.ConcatenatedResults
import app.listing2.ListUtils
import app.list3.DataHolder
import app.list3.ItemCounter
import app.value2.LoadingArgs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.organization.FilterKey
import app.pages.PageManager2
import query.whereIn
import app.sponsor2.SponsorBannerProvider

/**
 * The setters for dates, halls, sort order and filter date take effect only on the next loadItems
 * call, since only loadItems and getTopicDates2 read those fields.
 */
class ExhibitorScheduleListPage @Inject constructor(
    pageManager: PageManager2,
    bannerHandler: SponsorBannerProvider
) : BaseItemList<Any>(pageManager, bannerHandler) {
    enum class SortOrder {
        CHRONOLOGICAL, TIME_AWARE
    }
    /**
     * Days to build sections for; when null, getTopicDates2 falls back to the current topic's time
     * slots.
     */
    private var dates: Array<Date>? = null
    private var sortOrder: SortOrder? = null
    private var filterDate: Date? = null
    /**
     * When null or empty, loadItems applies no hall filter.
     */
    private var hallIds: Array<String>? = null
    /**
     * Exhibitors from the last delivered list; read on demand through the DataHolder built in
     * init.
     */
    private var items: List<ExhibitorRealm>? = null
    private lateinit var exhibitorPersistenceHelper: ExhibitorRepository
    private val trackingInfo = TrackingParams(
        PageKind.ROUTING_DESTINATION_LIST.toString(),
        ScreenType.LIST.toString(),
        ContentType.ROUTING_DESTINATION.toString()
    )
    /**
     * Section titles and row counts from the last completed load; replaced in fillListInfo and
     * copied out by applyCounts.
     */
    private lateinit var listInfo: ItemCounter
    /**
     * Set by a schedule change event and cleared at the start of loadItems, so onResume reloads
     * only if no load has run since the change.
     */
    private var scheduleChanged: Boolean = false
    private lateinit var exhibitorListDelegate: ExhibitorList<ExhibitorRealm, ExhibitorRepository, ExhibitorRepository.Builder>
    private lateinit var exhibitorCellManager: ExhibitorCellManager
    private lateinit var eventCellManager: EventCellManager
    private lateinit var eventDateCellManager: EventDateCellManager

    init {
    }

    /**
     * Prefix shared by the three sponsor banner keys built in the sponsor getters.
     */
    private fun getScheduleListKey() = "schedule_list"

    override val displayTitle: String?
        get() = AppUtils.resString(R.string.Home_Timeline_Title)

    override fun onResume() {
        super.onResume()
        if (scheduleChanged) {
            EventBus.getDefault().post(LoadingArgs(fragmentTag))
        }
    }

    override fun getCapabilities() = setOf(
        BaseItemList.Capability.FAVORITE, BaseItemList.Capability.SCHEDULE, BaseItemList.Capability.VISITED
    )

    /**
     * The key is built only when none is set, so a key assigned elsewhere is kept; otherwise it
     * becomes schedule_list_SponsorTabBar.
     */
    override fun getTabBarSponsor(): BannerPlace? {
        if (tabBarSponsorKey == null) tabBarSponsorKey =
            getScheduleListKey() + "_SponsorTabBar"
        return super.getTabBarSponsor()
    }

    /**
     * The first matching branch wins; header, date, marker and footer rows get no action options,
     * and unknown classes get a fresh ConfigHolder.
     */
    override fun findViewHolderFactory(
        itemClass: Class<out Any>
    ): ConfigHolder? = when {
        ExhibitorRealm::class.java.isAssignableFrom(itemClass) -> exhibitorCellManager.getActionOptions()
        CachedProfile::class.java.isAssignableFrom(itemClass) -> eventCellManager.getActionOptions()
        CachedAccount::class.java.isAssignableFrom(itemClass) -> eventDateCellManager.getActionOptions()
        RoutingListPage.EmptyItem::class.java.isAssignableFrom(itemClass) -> null
        RoutingParams::class.java.isAssignableFrom(itemClass) -> null
        EmptyStabilityMarker::class.java.isAssignableFrom(itemClass) -> null
        ListFooterItem::class.java.isAssignableFrom(itemClass) -> null
        else -> ConfigHolder.create()
    }

    override fun getRealmList() = exhibitorListDelegate

    override fun getIconRes(
        itemClass: Class<out Any>
    ): Int = when {
        // Header and marker rows show no icon (0); every other class uses the base lookup.
        RoutingListPage.EmptyItem::class.java.isAssignableFrom(itemClass) -> 0
        EmptyStabilityMarker::class.java.isAssignableFrom(itemClass) -> 0
        else -> super.getIconRes(itemClass)
    }

    override fun getTracking() = trackingInfo

    fun setDates(dates: Array<Date>?) {
        this.dates = dates
    }

    fun setHallIds(hallIds: Array<String>?) {
        this.hallIds = hallIds
    }

    override fun bindView(view: View, data: Any) {
        // Date rows show the planned-detail text for the null date that fillListInfo adds to an
        // empty schedule, and the day-detail text otherwise; other row types are not bound here.
        when(data) {
            is ExhibitorRealm -> exhibitorCellManager.bind(view, data)
            is CachedProfile -> eventCellManager.bind(view, data)
            is CachedAccount -> eventDateCellManager.bind(view, data)
            is RoutingParams -> view.findViewById<TextView>(
                R.id.RowCollectionSmallTextView
            ).setText(
                if (data.date == null) R.string.Home_Timeline_PlannedDetailTitle
                else R.string.Home_Timeline_DayDetailTitle
            )
        }
    }

    fun setSortOrder(
        sortOrder: SortOrder
    ) {
        this.sortOrder = sortOrder
    }

    override fun close() {
        exhibitorPersistenceHelper.close()
    }

    fun setFilterDate(totlDate: Date?) {
        filterDate = totlDate
    }

    override fun handleAction(optionsId: Int, entity: Any,
                                  callback: SectionedListAdapter.ReloadCallback) {
        if (optionsId == ExhibitorCellManager.CellMode.PLANNING.ordinal) {
            val reloadCallback = SectionedListAdapter.ReloadCallback {
                ExhibitorScheduleListPage.postListChanged(
                    this
                )
            }
        }
        // Only exhibitor entities are forwarded, together with the caller's callback; actions on
        // any other entity are ignored.
        if (entity is ExhibitorRealm) {
            exhibitorCellManager.onOptionSelected(optionsId, entity, callback)
        }
    }

    override fun onItemClick(view: View, item: Any) {
        // The marker row opens the page built by paymentHandler; a date row opens a planning-mode
        // list for that date, where null means all planned, titled with the relative date or the
        // planned title.
        when(item) {
            is ExhibitorRealm -> exhibitorCellManager.onItemClick(view, item)
            is CachedProfile -> eventCellManager.onItemClick(view, item)
            is CachedAccount -> eventDateCellManager.onItemClick(view, item)
            is EmptyStabilityMarker -> AppHolder
                .getService()
                .getPageManager()
                .paymentHandler
                .build()
                .openPage()
            is RoutingParams -> AppHolder
                .getService()
                .getPageManager()
                .mediaPlayer
                .reset()
                .withCellModeValue(
                    ExhibitorCellManager.CellMode.PLANNING,
                    item.date
                )
                .withTitle(
                    if (item.date == null)
                        AppUtils.resString(R.string.Home_Timeline_PlannedTitle)
                    else
                        DateUtils2.formatRelativeDate(item.date)
                )
                .build()
                .displayPage(HomeAsUpActivity_::class.java)
        }
    }

    override fun isLoading(): Boolean = false

    override fun init() {
        // Both realms must be available on the current activity; otherwise init returns before
        // setting any field.
        val realm = currentActivity?.realm ?: return
        val realmDefault = currentActivity?.secondaryRealm ?: return
        exhibitorPersistenceHelper = ExhibitorRepository.builder()
                .withRealm(realm)
                .withRealmDefault(realmDefault)
                .build()
        // The DataHolder reads items on each access, so the delegate sees the list from the latest
        // fillListInfo call, or an empty list before the first one.
        exhibitorListDelegate = ExhibitorList<ExhibitorRealm, ExhibitorRepository, ExhibitorRepository.Builder>(
            object : DataHolder<ExhibitorRealm> { override val data: List<ExhibitorRealm> get() =
                ExhibitorScheduleListPage.getItemsOrEmpty(this@ExhibitorScheduleListPage) },
            ExhibitorRealm::class.java,
            ExhibitorRepository.builder(),
            emptyMap()
        )
        exhibitorCellManager = ExhibitorCellManager(pageManager, exhibitorPersistenceHelper)
    }

    override fun getSandwichSponsor(): BannerPlace {
        if (sandwichSponsorKey == null) sandwichSponsorKey =
            getScheduleListKey() + "_SponsorSandwichBanner"
        return super.getSandwichSponsor()
    }

    override fun getViewId(options: RecyclerOptions, entity: Any): Int {
        // Only exhibitor rows get their options configured; every entity uses the cell_options
        // view id.
        if (entity is ExhibitorRealm) exhibitorCellManager.configureOptions(options, entity)
        return R.id.cell_options
    }

    override fun getSplashSponsor(): BannerPlace? {
        if (splashSponsorKey == null) splashSponsorKey =
            getScheduleListKey() + "_SponsorSplashscreen"
        return super.getSplashSponsor()
    }

    /**
     * Marks the list as stale and reloads. If the page is not showing, onResume reloads again
     * while the flag is still set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduledStatusChangedEvent(event: DateHolder) {
        scheduleChanged = true
        EventBus.getDefault().post(LoadingArgs(fragmentTag))
    }

    override fun bindText(view: View, title: String?, sectionTitleIndex: Int) {
        if (sectionTitleIndex == listInfo.items.size - 1) {
            super.bindText(view, title, sectionTitleIndex)
        } else {
            super.bindText(view, title, sectionTitleIndex)
        }
    }

    override fun isHiddenByDefault(): Boolean = true

    override fun getLayoutRes(
        itemClass: Class<out Any>
    ): Int = when {
        // Each row type that fillListInfo emits has a layout here; any other class throws.
        ExhibitorRealm::class.java.isAssignableFrom(itemClass) -> exhibitorCellManager.getLayoutId()
        CachedProfile::class.java.isAssignableFrom(itemClass) -> eventCellManager.getLayoutId()
        CachedAccount::class.java.isAssignableFrom(itemClass) -> eventDateCellManager.getLayoutId()
        RoutingListPage.EmptyItem::class.java.isAssignableFrom(itemClass) -> R.layout.cell_header
        RoutingParams::class.java.isAssignableFrom(itemClass) -> R.layout.cell_tablerow
        EmptyStabilityMarker::class.java.isAssignableFrom(itemClass) -> R.layout.presenter_stable
        ListFooterItem::class.java.isAssignableFrom(itemClass) -> R.layout.cell_footer
        else -> throw IllegalArgumentException("unsupported item class: $itemClass")
    }

    fun onAdapterReady(adapter: SectionedListAdapter<Any>?) {
        EventBus.getDefault().post(LoadingArgs(fragmentTag))
    }

    /**
     * Copies the sections into the caller's counter as a new list, so adding or removing sections
     * there leaves this page's list unchanged.
     */
    override fun applyCounts(listInfo: ItemCounter) {
        listInfo.items = ArrayList(this.listInfo.items)
    }

    override fun loadItems(listener: BaseItemList.DataCallback<Any>?, filter: String?) {
        // Cleared first, so a change event arriving while this load runs sets it again.
        scheduleChanged = false
        val listInfo = ItemCounter().apply {
            items = ArrayList()
        }
        // q, dateSections and listInfo.items grow together, one entry per non-empty day, so index
        // j refers to the same day in each.
        val q: MutableList<RealmResults<out io.realm.RealmObject>> = ArrayList()
        val topicDates = getTopicDates2()
        val dateSections: ArrayList<Date> = ArrayList()
        topicDates.forEach { d ->
            val ids = RealmUtils.findScheduledNames(
                exhibitorPersistenceHelper.secondaryRealm,
                UserContentType.EXHIBITOR,
                d
            )
            // Days with no scheduled exhibitors get no section.
            if (ids.isEmpty()) return@forEach
            val hallIdsField = ListUtils.getFieldPath(FilterKey.HALL_IDS)
            val query: RealmQuery<ExhibitorRealm> =
                exhibitorPersistenceHelper.realm.where(ExhibitorRealm::class.java)
                    .whereIn("realmId", ids.toTypedArray())
            val selectedHallIds = hallIds
            if (selectedHallIds != null && selectedHallIds.isNotEmpty()) {
                query.whereIn(hallIdsField!!, selectedHallIds)
            }
            // The count is taken synchronously to size the section, while the rows themselves load
            // asynchronously below, sorted by orderKey.
            val count = query.count().toInt()
            if (count > 0) {
                dateSections.add(d)
                listInfo.addItem(DateUtils2.formatRelativeDate(d), count)
                val pager: RealmResults<ExhibitorRealm> =
                    query.sort("orderKey").findAllAsync()!!
                q.add(pager)
            }
        }
        // fillListInfo places date rows by the section counts, so it relies on the concatenated
        // results keeping the order of q and on each count matching its results.
        ConcatenatedResults(q)
            .setListener { results ->
                ExhibitorScheduleListPage.fillListInfo(
                    listInfo,
                    this,
                    listener,
                    dateSections,
                    results
                )
            }
    }

    companion object {
        /**
         * listener is the page itself, listener1 is the caller's callback, and listener2 holds the
         * section dates, aligned by index with listInfo.items.
         */
        private fun fillListInfo(
            listInfo: ItemCounter,
            listener: ExhibitorScheduleListPage,
            listener1: BaseItemList.DataCallback<Any>?,
            listener2: List<Date>,
            items: ConcatenatedResults
        ) {
            val exhShedItems: MutableList<Any> = items.map { it as Any }.toMutableList()
            // With no dated sections, the list gets a header and a planned-date row,
            // RoutingParams(null), counted as one section of 2.
            if (listInfo.items.size <= 0) {
                exhShedItems.add(RoutingListPage.EmptyItem())
                exhShedItems.add(RoutingParams(null))
                listInfo.addItem(AppUtils.resString(R.string.Home_Timeline_PlannedTitle), 2)
            } else {
                // append a date row at the end of each date section
                var insertOffset = 0
                // Example: counts 3 and 2 over 5 exhibitors. The first date row goes to index 3,
                // its count becomes 4 and the offset 4. The second goes to 4+2=6 and its count
                // becomes 3, giving 7 rows.
                listInfo.items.forEachIndexed { j, obj ->
                    val date = listener2[j]
                    val rowPosition = insertOffset + obj.quantity
                    exhShedItems.add(
                        rowPosition,
                        RoutingParams(date)
                    )
                    obj.quantity = obj.quantity + 1 // increase count by 1
                    insertOffset = rowPosition + 1
                }
            }
            // The marker and footer are appended in both cases and counted as a final section of 2
            // under the unplanned title.
            exhShedItems.add(EmptyStabilityMarker())
            exhShedItems.add(ListFooterItem())
            listInfo.addItem(AppUtils.resString(R.string.Home_Timeline_UnplannedTitle), 2)
            // Replaced before the callback runs, so any code it triggers reads the new sections.
            listener.listInfo = listInfo
            listener1?.onDataLoaded(exhShedItems)
            // items is refreshed from the page's data after delivery, keeping only exhibitor rows
            // for the DataHolder in init.
            listener.items = listener.data.filterIsInstance<ExhibitorRealm>()
        }

        private fun getItemsOrEmpty(listener: ExhibitorScheduleListPage) =
            listener.items ?: emptyList()

        private fun postListChanged(listener: ExhibitorScheduleListPage) {
            EventBus.getDefault().post(LoadingArgs(listener.fragmentTag))
        }
    }
    /**
     * Returns the days in section order: the set dates or the topic time slots, rotated when
     * TIME_AWARE, with filterDate moved to the front.
     */
    private fun getTopicDates2(): List<Date> {
        val orderedDays: MutableList<Date> =
            dates?.toMutableList() ?: AppHolder.getService()
                .getTopicManager().getCurrentTopic().getTimeSlots().toMutableList()
        if (sortOrder == SortOrder.TIME_AWARE) {
            // sort days: if date range contains any days in the future, sort future days towards index 0
            val now = DateUtils2.today()
            // Rotates only if the last day is today or later. For example, Mon, Tue, Wed with
            // today Tue becomes Tue, Wed, Mon; if every day is past, the order stays.
            if (orderedDays[orderedDays.size - 1].compareTo(
                    now
                ) >= 0
            ) {
                while (orderedDays[0].compareTo(now) < 0) {
                    orderedDays.add(orderedDays.removeAt(0))
                }
            }
        }
        val day = filterDate
        // Matching uses Date equality, so filterDate must equal a listed day exactly; if it is
        // absent, the order is unchanged.
        if (day != null && orderedDays.contains(day)) {
            // sort requested day to index 0
            orderedDays.remove(day)
            orderedDays.add(0, day)
        }
        return orderedDays
    }
}
