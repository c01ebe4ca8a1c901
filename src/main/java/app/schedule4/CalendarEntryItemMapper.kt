package app.schedule4

import app.binding.ScheduleEntryType
import app.binding.ScheduleSectionItemUI
import app.pages.PageManager2
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class CalendarEntryItemMapper @Inject constructor(
    private val pageManager: PageManager2,
) {

    private fun toListItem(myCalendarEntryParticipation: MyCalendarEntryParticipation): ScheduleSectionItemUI {
        // A missing title is shown as an empty string, so the item always has text.
        val title = myCalendarEntryParticipation.calendarEntry.title ?: ""
        // The same start value is passed as both the date and the start time, so one timestamp
        // feeds both parts of the line.
        val subtitle = DateUtils2.formatDateRangeWithDate(
            myCalendarEntryParticipation.calendarEntry.start,
            myCalendarEntryParticipation.calendarEntry.start,
            myCalendarEntryParticipation.calendarEntry.end,
        )
        val startDate = myCalendarEntryParticipation.calendarEntry.start

        return ScheduleSectionItemUI(
            title = title,
            dateString = subtitle,
            startDate = startDate,
            type = ScheduleEntryType.CALENDAR_ENTRY,
            onClick = { openCalendarEntry(myCalendarEntryParticipation) },
        )
    }

    private fun openCalendarEntry(myCalendarEntryParticipation: MyCalendarEntryParticipation) {
        val parameters = TrackingParams(
            AnalyticsTracker.PageKind.CALENDAR_ENTRY_DETAILS.toString(),
            null,
            AnalyticsTracker.ContentType.CALENDAR_ENTRY.toString(),
            null,
            myCalendarEntryParticipation.calendarEntry.id,
            myCalendarEntryParticipation.calendarEntry.title,
        )
        // Uses the same section label as event dates, so both entry types report from one source.
        AnalyticsTracker.getInstance().trackSelectContent(
            "${AnalyticsTracker.PageKind.START_PAGE}_sectionSchedule",
            parameters,
        )

        pageManager.calendarEntryDetails()
            .setParticipation(myCalendarEntryParticipation)
            .build()
            .open()
    }

    /**
     * Keeps the input order. An empty list gives an empty list.
     */
    fun toListItems(participations: List<MyCalendarEntryParticipation>): List<ScheduleSectionItemUI> {
        return participations.map { toListItem(it) }
    }
}
