/*
 * Shows appointments as a list page whose work runs in its own coroutine scope. loadItems fills
 * the items cache from the app's list item loader on first use. It keeps only entries starting on
 * one of the chosen dates, then only titles containing the filter text, and passes the result to
 * the callback. One CellManager binds the views, handles clicks and supplies the layout. close
 * resets that manager's timer and cancels the scope.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list

import android.view.View
import app.res.AppHolder
import app.R
import app.sections2.AppointmentItem
import app.sponsor2.SponsorBannerProvider
import de.elmenex.messeapp.core.legacy.list.cellmanager.CellManager
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.extensions.startOfDay
import app.list3.ItemCounter
import app.listing2.ListUtils
import app.pages.PageManager
import app.di3.CoroutineLogging
import java.util.Date
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AppointmentsListPageItem @Inject constructor(
    pageManager: PageManager,
    bannerHandler: SponsorBannerProvider
) : BaseItemList<AppointmentItem>(pageManager, bannerHandler), CoroutineScope {

    /**
     * coroutineContext forwards to this scope, so the launch in loadItems and the cancel in close
     * both act on it.
     */
    private val scope = CoroutineLogging.createLoggingScope("AppointmentsList")

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val trackingEvent =
        TrackingParams(AnalyticsTracker.PageKind.CALENDAR_ENTRY_LIST.toString(), AnalyticsTracker.ScreenType.LIST.toString(), AnalyticsTracker.ContentType.CALENDAR_ENTRY.toString())
    /**
     * Cache of the full unfiltered load. Because loadItems tests for emptiness rather than null,
     * an empty load result is fetched again on the next call.
     */
    var items = emptyList<AppointmentItem>()
    private val cellManager = CellManager()
    /**
     * Days to keep. Null or empty turns date filtering off. Each is compared by equality with
     * startOfDay of an entry's start time, so the values must be day starts as well.
     */
    var dates: Array<Date>? = null

    init {
        title = AppUtils.resString2(R.string.appointments_list_title)
    }

    override fun getSelectedIds(): Set<Int> = setOf(R.id.appointments_list)

    override fun getRealmList(): Nothing? = null

    override fun getViewId(options: RecyclerOptions, entity: AppointmentItem): Int {
        return 0
    }

    override fun bindView(view: View, item: AppointmentItem) {
        cellManager.bind(view, item)
    }

    override fun onItemClick(view: View, item: AppointmentItem) {
        cellManager.onItemClick(view, item)
    }

    override fun handleAction(optionsId: Int, entity: AppointmentItem, callback: SectionedListAdapter.ReloadCallback) {
    }

    /**
     * Only forwards the flag to the cell manager's time visibility.
     */
    fun setMultiSelect(value: Boolean) {
        cellManager.setTimesVisible(value)
    }

    override fun getTracking(): TrackingParams {
        return trackingEvent
    }

    override fun close() {
        cellManager.resetTimer()
        cancel()
    }

    override fun init() {
    }

    override fun getLayoutRes(itemClass: Class<out AppointmentItem>): Int {
        return cellManager.getLayoutId()
    }

    override fun applyCounts(listInfo: ItemCounter) {
        // Counts the base class's data as one list without sections.
        ListUtils.fillSectionsWithMode(listInfo, data, null, ListUtils.SectionMode.NO_SECTIONS)
    }

    override fun loadItems(cb: BaseItemList.DataCallback<AppointmentItem>?, filter: String?) {
        launch {
            var list = items

            if (list.isEmpty()) {
                list = AppHolder.getInstance().listItemLoader.loadItems()
                items = list
            }

            // keep only entries whose start day matches one of the selected dates
            val selectedDates = dates
            // Example: with dates for day 3 and day 5, an entry starting on day 5 in the afternoon
            // maps to the start of day 5 and is kept. An entry on day 4 matches neither date and
            // is dropped.
            if (selectedDates != null && selectedDates.size != 0) {
                val ll: MutableList<AppointmentItem> = ArrayList()

                for (l in list) {
                    var found = false

                    for (d in selectedDates) {
                        // Once found is set it stays true. The loop still runs over the remaining
                        // dates but cannot clear it.
                        if (found || l.startTime.startOfDay() == d) {
                            found = true
                        }
                    }

                    if (found) {
                        ll.add(l)
                    }
                }

                list = ll
            }

            // The cache keeps the full load. The date-filtered list is used only for this result,
            // so a later fetch with other dates filters the full load again.
            var res: List<AppointmentItem>?

            if (filter != null) {
                // Case-insensitive substring match on the title. It is applied after the date
                // filter, so both conditions must hold.
                res = ArrayList()

                for (i in list) {
                    if (i.title.contains(filter, ignoreCase = true)) {
                        res.add(i)
                    }
                }

            } else {
                res = list
            }
            // With a null callback the result is discarded, but items may still have been filled.
            cb?.onDataLoaded(res)
        }
    }
}
