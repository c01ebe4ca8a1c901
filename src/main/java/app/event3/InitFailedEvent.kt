package app.event3

/**
 * Posted sticky when the application could not initialize; every activity then finishes.
 */
class InitFailedEvent
