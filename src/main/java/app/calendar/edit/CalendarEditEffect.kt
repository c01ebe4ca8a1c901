/*
 * Defines the one-off effects as a closed set of immutable value types, so a `when` over
 * CalendarEditEffect or Destination can be exhaustive. Navigation targets sit one level deeper
 * under Destination and reach the receiver wrapped in NavigatePage.
 */
package app.calendar.edit

import de.elmenex.messeapp.core.legacy.business.domain.model.EditableCalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.Location
import de.elmenex.messeapp.core.legacy.business.domain.model.User
import sectionblocks.SectionBlock
import java.util.Date
import kotlin.reflect.KClass

sealed interface CalendarEditEffect {
    data class NavigatePage(val type: Destination) : CalendarEditEffect

    data class OpenPickUserActivity(val users: List<User>, val limit: Int) : CalendarEditEffect
    data class OpenEditCalendarEntryAvailabilityActivity(val userIds: List<String>, val startDate: Date) : CalendarEditEffect
    data class OpenPickLocationActivity(val location: Location?) : CalendarEditEffect

    /**
     * Holds SectionBlock subclasses as class references, not block instances, alongside the entry
     * they belong to.
     */
    data class UpdateSections(val calendarEntry: EditableCalendarEntry, val blockClasses: List<KClass<out SectionBlock>>) : CalendarEditEffect
    /**
     * Wraps an EditEvent, which links the effect and event hierarchies.
     */
    data class TriggerEvent(val event: EditEvent) : CalendarEditEffect

    sealed interface Destination {
        data class OpenParticipantList(val calendarEntry: EditableCalendarEntry) : Destination
        data class CloseWithResult(val calendarEntry: EditableCalendarEntry) : Destination
        /**
         * Data objects carry no payload, so equality and toString come from the type alone.
         */
        data object DialogDiscardEdit : Destination
        data object DialogDiscardCreate : Destination
        data object Close : Destination
    }
}
