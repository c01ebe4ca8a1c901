package app.transit

/**
 * The kind of transport of a journey (a bus, a tram, a train line ...), under the name the
 * stop-event service gives it.
 */
@JvmInline
value class JourneyType(val name: String)
