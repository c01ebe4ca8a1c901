/*
 * Packs a calendar entry's start and end time, its optional participation status, title and note
 * into one DateTimeSection, which receives the whole data object.
 */
package sectionblocks

import app.sections2.DateTimeSection
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import java.util.Date

class CalendarEntryBlock : SectionBlock.GenericSectionBlock<CalendarEntryBlock.CalendarEntryData>() {
    data class CalendarEntryData(
        val startTime: Date,
        val endTime: Date,
        val status: CalendarEntryParticipationStatus?,
        val title: String?,
        val note: String?,
    ) : BlockData

    override suspend fun doCreateSections(data: CalendarEntryData) =
        listOf(
            DateTimeSection(data = data)
        )
}
