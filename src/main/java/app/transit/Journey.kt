package app.transit

/**
 * One run of a public-transport line that stops at a stop: its id and what the stop-event service
 * tells about it.
 */
data class Journey(
    val id: String,
    val meta: JourneyMeta,
)
