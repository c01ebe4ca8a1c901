package lookup

import app.transit.JourneyMeta

/**
 * Looks up a [JourneyMeta] by its [id].
 */
interface ConversationLookup {
    /**
     * A null result means no journey matches the given id.
     */
    fun find(id: String): JourneyMeta?
}
