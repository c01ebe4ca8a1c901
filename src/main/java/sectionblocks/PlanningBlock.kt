/*
 * Builds a single ScheduleListSection from scheduled days and per-day counts, with a limit that
 * defaults to 10 unless the constructor sets another.
 */
package sectionblocks

import app.sync3.SyncRecord
import java.util.Date

data class PlanningBlock(
    private val limit: Int = 10
) : SectionBlock.GenericSectionBlock<PlanningBlock.PlanningData>() {

    data class PlanningData(
        val relatedEntityId: String,
        val scheduledDays :List<SyncRecord>,
        val scheduleCountPerDay: Map<Date, Long>,
    ) : BlockData

    override suspend fun doCreateSections(data: PlanningData) =
        listOf(ScheduleListSection(limit = limit, data = data))
}
