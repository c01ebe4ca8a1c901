package app.transit

/**
 * A notice on a journey (a delay, a cancellation, a changed platform), as the stop-event service
 * words it.
 */
data class JourneyInfo(
    val text: String,
)
