package lookup

import app.transit.StopEvent
import java.util.Date

/**
 * The public-transport stop-event API: the departures at a stop.
 */
interface ConversationLookup {
    /**
     * The stop events at the stop [id] from [date] on, at most [maxResults] within [minutes] (null: the service's default).
     */
    fun find(id: String, date: Date, maxResults: Int?, minutes: Int?): List<StopEvent>
}
