/*
 * Lists departures for a transit stop. loadItems runs a background lookup using the first stop id,
 * date, result cap and minutes window, then posts the result to the main thread for the callback.
 * StopEventListPageItemBuilder sets these fields before loading. When there are no stop ids, or
 * the lookup throws an exception, an empty list is delivered. No Realm list backs this page, and
 * the counts come from the loaded data size.
 */
package stopevent

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.TopicManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.PlaceholderCellManager
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList.DataCallback
import de.elmenex.messeapp.core.legacy.tools.BackgroundTask
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.list3.ItemCounter
import app.pages.PageManager2
import app.sponsor2.SponsorBannerProvider
import app.transit.StopEvent
import app.realm.list.RealmListBase
import java.util.Date
import javax.inject.Inject

class StopEventListPageItem @Inject constructor(
    pageManager: PageManager2,
    bannerHandler: SponsorBannerProvider,
    private val topicManager: TopicManager,
) : BaseItemList<StopEvent>(pageManager, bannerHandler) {

    private val cellManager = PlaceholderCellManager()
    private val trackingEvent = TrackingParams(
        AnalyticsTracker.PageKind.STOP_EVENT_LIST.toString(),
        AnalyticsTracker.ScreenType.LIST.toString(),
        AnalyticsTracker.ContentType.STOP_EVENT.toString(),
    )

    var maxCount: Int? = null
    var minutes: Int? = null
    /**
     * If date was never set, reading it at the lookup throws inside the try, and an empty list is
     * delivered.
     */
    lateinit var date: Date
    var stopIds: Array<out String> = emptyArray<String>()

    override fun init() {}

    override fun getLayoutRes(itemClass: Class<out StopEvent>): Int = MainResourceIds.stopEventListCell

    override fun bindView(view: View, data: StopEvent) {
        cellManager.bind(view, data)
    }

    fun unbindView(view: View, item: StopEvent) {
        cellManager.unbind(view, item)
    }

    override fun loadItems(listener: DataCallback<StopEvent>?, filter: String?) {
        BackgroundTask {
            // the public-transport lookup (PublicTransportModule), which the component names authStore
            val api = AppHolder.getService().authStore
            // The field is read once, so the emptiness check and first() use the same array even
            // if stopIds is reassigned while the task runs.
            val stopIds = stopIds
            if (stopIds.isEmpty()) {
                deliverOnMainThread(listener, emptyList())
                return@BackgroundTask
            }
            try {
                // Only the first id is queried. For stop ids ["A", "B"], only "A" is looked up.
                deliverOnMainThread(listener, api.find(stopIds.first(), date, maxCount, minutes))
            } catch (ex: Exception) {
                Log.e(TAG, "error during api fetch", ex)
                // A failed fetch looks the same to the list as a stop with no departures.
                deliverOnMainThread(listener, emptyList())
            }
        }
    }

    override fun isLoading(): Boolean = false

    override fun applyCounts(listInfo: ItemCounter) {
        // baseCount follows whatever the last delivered result put into data, so an empty or
        // failed load gives 0.
        listInfo.baseCount = data.size
    }

    override fun close() {}

    // The stop events come from the transit API, not from Realm.
    override fun getRealmList(): RealmListBase<*, *, *>? = null

    fun getFilters(): Nothing? = null

    override fun getTracking(): TrackingParams = trackingEvent

    private fun deliverOnMainThread(callback: DataCallback<StopEvent>?, result: List<StopEvent>) {
        // Posting to the main looper makes onDataLoaded run on the UI thread, never on the
        // background task's thread.
        Handler(Looper.getMainLooper()).post { notifyListener(callback, result) }
    }

    private fun notifyListener(callback: DataCallback<StopEvent>?, result: List<StopEvent>) {
        // A null callback drops the result silently.
        callback?.onDataLoaded(result)
    }

    private companion object {
        private const val TAG = "StopEventListPageItem"
    }
}
