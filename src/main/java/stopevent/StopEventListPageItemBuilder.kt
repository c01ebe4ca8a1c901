/*
 * Gathers stop-event list settings through chainable with* calls. build then copies them onto a
 * page item from the injected provider after the base builder has made it. With no with* calls,
 * there are no stop ids, both limits are null and the date is the builder's creation time.
 */
package stopevent

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder
import app.transit.StopEvent
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider

class StopEventListPageItemBuilder @Inject
constructor(pageItemProvider: Provider<StopEventListPageItem>) :
    BaseListBuilder<StopEventListPageItemBuilder, StopEventListPageItem, StopEvent>(pageItemProvider) {

    private var maxResults: Int? = null
    private var minutes: Int? = null
    private var stopIds: Array<out String> = emptyArray<String>()
    // Date() records when the builder was created, not when build runs, unless withDate replaces
    // it.
    private var date = Date()

    override fun build(): StopEventListPageItem {
        val pageItem = super.build()
        // The same array is assigned, not copied, so every item built from this builder shares it.
        pageItem.stopIds = stopIds
        pageItem.maxCount = maxResults
        pageItem.minutes = minutes
        pageItem.date = date
        return pageItem
    }

    fun withDate(date: Date): StopEventListPageItemBuilder = apply { this.date = date }
    fun withMaxResults(max: Int?): StopEventListPageItemBuilder =
        apply { this.maxResults = max }

    fun withStopIds(vararg stopIds: String): StopEventListPageItemBuilder =
        apply { this.stopIds = stopIds }

    fun withMinutes(minutes: Int?): StopEventListPageItemBuilder = apply { this.minutes = minutes }
}
