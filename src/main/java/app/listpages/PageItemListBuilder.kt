package app.listpages

import app.pages.PageItemBuilder
import app.sections2.AppointmentItem
import de.elmenex.messeapp.core.legacy.pageitem.list.AppointmentsListPageItem
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider

/** Builds the list page of the user's appointments. */
class PageItemListBuilder @Inject constructor(pageItemProvider: Provider<AppointmentsListPageItem>) :
    PageItemBuilder<PageItemListBuilder, AppointmentsListPageItem>(pageItemProvider) {

    private var dates: Array<Date>? = null
    private var items: List<AppointmentItem>? = null
    private var timesEnabled: Boolean? = null

    override fun build(): AppointmentsListPageItem {
        val page = super.build()
        dates?.let { page.dates = it }
        items?.let { page.items = it }
        timesEnabled?.let { page.setMultiSelect(it) }
        return page
    }

    /** Shows only the appointments that start on one of these days (start-of-day values). */
    fun withDates(vararg dates: Date): PageItemListBuilder = apply { this.dates = arrayOf(*dates) }

    /** The appointments to show; without them the page loads them through the list item loader. */
    fun withItems(items: List<AppointmentItem>): PageItemListBuilder = apply { this.items = items }

    /** Whether the rows show their live start and end times. */
    fun withEnabled(enabled: Boolean): PageItemListBuilder = apply { timesEnabled = enabled }
}
