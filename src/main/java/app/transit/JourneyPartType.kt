package app.transit

/**
 * The kind of a part of a journey (the ride itself, a walk to change lines ...), under the name
 * the stop-event service gives it.
 */
@JvmInline
value class JourneyPartType(val name: String)
