/*
 * A fluent builder for meeting list pages. The with methods record settings and return the builder
 * for chaining. build obtains a page from the base builder and copies every stored value onto it,
 * which also fills the page's lateinit filters.
 */
package meeting.list

import app.meeting.MeetingItemFilters
import app.pages.PageItemBuilder
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject
import javax.inject.Provider

class MeetingListPageBuilder @Inject constructor(pageItemProvider: Provider<MeetingListPage>) :
    PageItemBuilder<MeetingListPageBuilder, MeetingListPage>(pageItemProvider) {
    /**
     * Resolved once, when the builder is constructed.
     */
    private val titleText: String = AppUtils.resString(StringIds.A8)
    private var meetingItemFilters = MeetingItemFilters.DEFAULT
    private var directionFilter: MeetingFilter = MeetingFilter.ALL
    private var showDirectionFilterBar: Boolean = true
    private var searchQuery: String? = null

    override fun defaultTitle(): String = titleText

    override fun build(): MeetingListPage {
        val page = super.build()
        page.text = searchQuery
        // Assigning here guarantees the page's lateinit field is set before createFragment reads
        // it.
        page.meetingItemFilters = meetingItemFilters
        page.directionFilter = directionFilter
        page.showDirectionFilterBar = showDirectionFilterBar
        return page
    }

    /**
     * Returns this builder, so calls can be chained before build.
     */
    fun withDirectionFilter(directionFilter: MeetingFilter) = apply {
        this.directionFilter = directionFilter
    }

    fun withShowDirectionFilterBar(visible: Boolean) = apply {
        this.showDirectionFilterBar = visible
    }

    fun withMeetingItemFilters(meetingItemFilters: MeetingItemFilters) = apply {
        this.meetingItemFilters = meetingItemFilters
    }
}
