/*
 * Wraps the action data (location, action type and parameter, virtual flag) into exactly one
 * CalendarEntryDetailsSection, so each block yields a single section.
 */
package sectionblocks

import app.sections2.CalendarEntryDetailsSection
import de.elmenex.messeapp.core.legacy.tools.ActionType

class ActionSection : SectionBlock.GenericSectionBlock<ActionSection.ActionData>() {

    data class ActionData(
        val locationName: String?, val actionType: ActionType, val actionParam: String?, val isVirtual: Boolean
    ) : BlockData

    override suspend fun doCreateSections(data: ActionData): List<CalendarEntryDetailsSection> {
        return listOf(CalendarEntryDetailsSection(data = data))
    }
}
