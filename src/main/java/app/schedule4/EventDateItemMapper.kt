package app.schedule4

import app.binding.ScheduleEntryType
import app.binding.ScheduleSectionItemUI
import app.pages.PageManager2
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class EventDateItemMapper @Inject constructor(
    private val pageManager: PageManager2,
) {

    private fun toListItem(eventDate: app.event4.CachedAccount): ScheduleSectionItemUI {
        val title = eventDate.name
        val subtitle = DateUtils2.formatDateRangeWithDate(eventDate.date, eventDate.startTime, eventDate.endTime)
        // The sort start is built from beginTime, while the subtitle above formats startTime.
        val startDate = DateUtils2.mergeTime(eventDate.date, eventDate.beginTime)

        return ScheduleSectionItemUI(
            title = title,
            dateString = subtitle,
            startDate = startDate,
            type = ScheduleEntryType.EVENT_DATE,
            onClick = { openEventDate(eventDate) },
        )
    }

    private fun openEventDate(eventDate: app.event4.CachedAccount) {
        val parameters = TrackingParams(
            AnalyticsTracker.PageKind.EVENT_DATE_DETAILS.toString(),
            null,
            AnalyticsTracker.ContentType.EVENT_DATE.toString(),
            listOfNotNull(eventDate.companyId),
            eventDate.getId(),
            eventDate.name,
        )
        // The selection is tracked before the details page opens.
        AnalyticsTracker.getInstance().trackSelectContent(
            "${AnalyticsTracker.PageKind.START_PAGE}_sectionSchedule",
            parameters,
        )

        // The details page is keyed by realmId, not by the getId() value sent to tracking.
        pageManager.eventDateDetails()
            .setEventDateId(eventDate.realmId)
            .build()
            .open()
    }

    /**
     * Maps one item per event date and keeps the input order. An empty list gives an empty list.
     */
    fun toListItems(eventDates: List<app.event4.CachedAccount>): List<ScheduleSectionItemUI> {
        return eventDates.map { toListItem(it) }
    }
}
