package app.calendar

import app.messaging.MessageHost
import app.messaging.UiComponent
import app.util.QueueFactory
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import java.util.Queue

/**
 * A null participation makes the fragment close; each state gets its own message queue by default.
 */
data class CalendarEntryDetailState(
    val isLoading: Boolean = false,
    val calendarEntryParticipation: MyCalendarEntryParticipation?,
    override val stateMessageQueue: Queue<UiComponent> = QueueFactory.newQueue(),
) : MessageHost
