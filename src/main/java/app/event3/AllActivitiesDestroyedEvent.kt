package app.event3

/**
 * Posted sticky when the last activity is destroyed; removed again when one is created.
 */
class AllActivitiesDestroyedEvent
