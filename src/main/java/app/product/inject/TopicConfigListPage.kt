/*
 * Shows topic config date-range records in a three-column grid, read from Realm through a
 * delegate. The delegate is created in init and then handles counts, closing and asynchronous
 * fetches. loadItems builds a query config with search fields, an ascending sort on topicStart and
 * a time-window filter picked by timeFilter, then passes the results to the caller's callback.
 * Tapping a record opens its detail page through a builder taken from the page manager.
 */
package app.product.inject

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.res.AppHolder
import app.R
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerListFragment
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList.DataCallback
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.extensions.loadLocalFile
import app.extensions.startOfDay
import lanlera.DateRangeRecord
import lanlera.TimelineKind
import lanlera.TopicConfigRepository
import app.rx.function.ThrowingFunction
import io.realm.RealmQuery
import io.realm.Sort
import java.util.Date
import javax.inject.Inject
import app.list3.ItemCounter
import app.mapping3.ConfigHolder
import app.pages.PageManager
import app.realm.list.ListQueryConfig
import app.realm.list.RealmListBase
import app.listing2.SortSpec
import app.sponsor2.SponsorBannerProvider

class TopicConfigListPage @Inject constructor(
    pageManager: PageManager,
    bannerHandler: SponsorBannerProvider
) : BaseItemList<DateRangeRecord>(pageManager, bannerHandler), RecyclerListFragment.LayoutManagerProvider {

    /**
     * Assigned only in init, so any override that uses it before init has run throws for an
     * uninitialised lateinit.
     */
    private lateinit var listDataDelegate: RealmListBase<DateRangeRecord, TopicConfigRepository, TopicConfigRepository.Builder>

    init {
        title = AppUtils.resString2(R.string.topic_configs)
    }

    private val trackingData = TrackingParams(
        AnalyticsTracker.PageKind.TOPIC_CONFIG_LIST.toString(), AnalyticsTracker.ScreenType.LIST.toString(),
        AnalyticsTracker.ContentType.TOPIC_CONFIG.toString()
    )

    /**
     * Read by applyTimeFilter when a query runs. It defaults to records starting after now, and a
     * change takes effect on the next load.
     */
    private var timeFilter: TimelineKind = TimelineKind.FUTURE

    fun setTimeFilter(kind: TimelineKind) {
        this.timeFilter = kind
    }

    override fun getTracking(): TrackingParams {
        return trackingData
    }

    override fun getEmptyText(): String? {
        return AppUtils.resString2(R.string.no_topic_configs)
    }

    override fun getRequestCode(): Int {
        return listDataDelegate.countItems()
    }

    override fun applyCounts(listInfo: ItemCounter) {
        listDataDelegate.appendListInfoNoSections(listInfo)
    }

    override fun close() {
        listDataDelegate.close()
    }

    override fun getRealmList() = listDataDelegate

    /**
     * The context argument is ignored; the application environment's context is used instead, with
     * three spans per row.
     */
    override fun createLayoutManager(context: Context?): GridLayoutManager {
        return GridLayoutManager(AppHolder.getService().environment().context, 3)
    }

    override fun getLayoutRes(itemClass: Class<out DateRangeRecord>): Int {
        return R.layout.item_topic_config_list
    }

    override fun findViewHolderFactory(itemClass: Class<out DateRangeRecord>): ConfigHolder? {
        return null
    }

    fun createHeaderView(): Nothing? = null

    override fun init() {
        listDataDelegate = RealmListBase(this, DateRangeRecord::class.java, TopicConfigRepository.builder())
    }

    override fun onStart() {
        super.onStart()
        // Resets the selected position to -1 on every start, after the base start logic.
        setSelectedPosition(-1)
    }

    override fun bindView(view: View, data: DateRangeRecord) {
        val img = view.findViewById<ImageView>(R.id.tile_topic_config_image)
        val nameView = view.findViewById<TextView>(R.id.label)
        val timeView = view.findViewById<TextView>(R.id.tile_topic_config_time)
        // The image view is only touched when the record has an image.
        data.image?.let {
            img.loadLocalFile(it)
        }
        nameView.text = data.title
        timeView.text = data.formatDateRange()
    }

    override fun loadItems(listener: DataCallback<DateRangeRecord>?, filter: String?) {
        // Without a current activity, the listener receives null instead of a list, and no query
        // is made.
        if (currentActivity == null) {
            listener?.onDataLoaded(null)
            return
        }
        val config = ListQueryConfig<DateRangeRecord>()

        config.searchText = filter
        config.sortOrder = SortSpec(
            arrayOf("topicStart"),
            arrayOf(Sort.ASCENDING)
        )
        // Wraps applyTimeFilter. timeFilter is read when the function is invoked, not when the
        // config is built.
        config.queryModifier = ThrowingFunction<RealmQuery<DateRangeRecord>, RealmQuery<DateRangeRecord>> {
            applyTimeFilter(this, it)
        }
        // Search text from filter is matched against title and subtitle.
        config.searchFields = setOf("title", "subtitle")

        // The fetch is asynchronous, and results are forwarded unchanged through deliverResult.
        listDataDelegate.fetchAsync({ deliverResult(listener, it) }, config)
    }

    override fun onItemClick(view: View, topicConfig: DateRangeRecord) {
        // A record without an id opens nothing.
        topicConfig.id?.let {
            val builder =
                AppHolder.getService().pageManager
                    .feedback
                    .setTopicConfigId(it)
            builder.build().displayPage(HomeAsUpActivity_::class.java)
        }
    }

    /**
     * PAST keeps records whose topicEnd is on or before the start of today. FUTURE keeps those
     * whose topicStart is after now. Any other kind keeps records that have already started and
     * end on or after the start of today. Example: at 14:00, a record running from 09:00 to 18:00
     * today fails PAST and FUTURE and matches only the last branch.
     */
    private fun applyTimeFilter(page: TopicConfigListPage, query: RealmQuery<DateRangeRecord>): RealmQuery<DateRangeRecord> = when (page.timeFilter) {
        TimelineKind.PAST -> query.lessThanOrEqualTo("topicEnd", Date().startOfDay())
        TimelineKind.FUTURE -> query.greaterThan("topicStart", Date())
        else -> query.lessThanOrEqualTo("topicStart", Date())
            .and()
            .greaterThanOrEqualTo("topicEnd", Date().startOfDay())
    }

    /**
     * With a null callback the result is dropped; a null list is passed on as it is.
     */
    private fun deliverResult(callback: DataCallback<DateRangeRecord>?, list: List<DateRangeRecord>?) {
        callback?.onDataLoaded(list)
    }
}
