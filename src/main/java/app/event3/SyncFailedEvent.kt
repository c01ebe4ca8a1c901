package app.event3

/**
 * Posted when a favorite synchronization fails.
 */
class SyncFailedEvent
