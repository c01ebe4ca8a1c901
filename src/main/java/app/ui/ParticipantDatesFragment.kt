/*
 * Builds a tabbed pager of participant dates with one tab per calendar day. loadPageItems fetches
 * every item and reduces each start time to its day. It creates one page per distinct day and
 * stores the days in tabDays, in the same order as the pages. The jump-to-current menu action
 * reads tabDays to choose a tab, so it does nothing until a load has filled that list.
 */
package app.ui

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import app.extensions.startOfDay
import app.mapping3.TextPair.Label
import app.pages.PageItem
import app.pages.PageItemBuilder
import app.res.AppHolder
import app.res.MenuResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import org.androidannotations.annotations.EFragment
import app.mapping3.TextPair
import pager.TabLayoutEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@EFragment(resName = "tabbed_viewpager")
open class ParticipantDatesFragment : BaseInjectedFragment() {

    override val viewPagerId = ResourceIdsPrimary.pagerContainer

    override val tabLayoutId = ResourceIdsPrimary.pagerTitle

    private val pagerConfig = TabLayoutEvent.TabLayout(0)

    override val pagerSettings: TabLayoutEvent
        get() = pagerConfig

    /**
     * Resolved once, when the fragment is constructed, and returned by emptyStateText.
     */
    private val errorState: Label = Label(AppUtils.resString(StringIds.errorStateText))

    override fun getPageTitle(): CharSequence = AppUtils.resString(StringIds.participantDatesTitle)

    override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> {

        // Titles use the abbreviated weekday, a two-digit day, a period and the abbreviated month,
        // localized with the default locale.
        val df = SimpleDateFormat("EEE dd. MMM", Locale.getDefault())
        val dates = AppHolder.getService().getListItemLoader().loadItems()
        val ml = mutableListOf<PageItemBuilder<*, out PageItem>>()

        // one page per distinct start day
        val uniqueDates = dates.map {
            // Mapping to startOfDay and collecting into a set merges items from the same day into
            // one key; toSet keeps first-appearance order, so tabs follow the loader's order.
            it.startTime.startOfDay()
        }.toSet()

        // Taken from the same set as the loop below, so tab index i and tabDays[i] refer to the
        // same day.
        tabDays = uniqueDates.toList()
        for (date in uniqueDates) {
                // Every page gets its own day plus the complete item list, not just that day's
                // items.
                ml.add(
            pageManager.cacheManager
                .withDates(date)
                .withItems(dates)
                .withEnabled(false)
                .setTitle(date.let(df::format))
            )
        }
        // Empty when the loader returns no items.
        return ml
    }

    /** The first day of each tab, in tab order. */
    private var tabDays: List<Date> = emptyList()

    /** Shows today's tab, or the first later day's when today has none. */
    private fun jumpToCurrent() {
        val today = Date().startOfDay()
        // Picks the first day that is not before today; with days Mon and Wed and today Tue, index
        // is 1.
        val index = tabDays.indexOfFirst { !it.before(today) }
        // indexOfFirst yields -1 when tabDays is empty or every day is past; the current tab then
        // stays.
        if (index >= 0) {
            viewPager.currentItem = index
        }
    }

    override val emptyStateText: TextPair.Label
        get() = errorState

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuResourceIds.participantDates, menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the jump action is handled here; any other item goes to the superclass.
        if (item.itemId == ResourceIdsPrimary.actionJumpCurrent) {
            jumpToCurrent()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
