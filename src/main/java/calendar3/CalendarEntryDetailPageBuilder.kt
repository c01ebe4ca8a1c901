/*
 * Builds a CalendarEntryDetailPage from the injected provider in fluent style and requires a
 * participation to be supplied before build.
 */
package calendar3

import app.pages.PageItemBuilder
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import javax.inject.Inject
import javax.inject.Provider

class CalendarEntryDetailPageBuilder @Inject constructor(
    pageItemProvider: Provider<CalendarEntryDetailPage>
) : PageItemBuilder<CalendarEntryDetailPageBuilder, CalendarEntryDetailPage>(pageItemProvider) {

    private var calendarEntryParticipation: MyCalendarEntryParticipation? = null

    fun withCalendarEntryParticipation(
        calendarEntryParticipation: MyCalendarEntryParticipation
    ): CalendarEntryDetailPageBuilder {
        this.calendarEntryParticipation = calendarEntryParticipation
        return this
    }

    /**
     * Fails with IllegalArgumentException when no participation was given. Otherwise it assigns
     * the participation to the page from super.build() before returning it, so the page's tracking
     * can read it.
     */
    override fun build(): CalendarEntryDetailPage {
        val calendarEntryParticipation = calendarEntryParticipation
            ?: throw IllegalArgumentException("calendarEntryParticipation must be set")

        return super.build().apply {
            participation = calendarEntryParticipation
        }
    }

    override fun defaultTitle(): String? = ""

}
