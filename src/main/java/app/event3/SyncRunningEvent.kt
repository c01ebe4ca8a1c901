package app.event3

/**
 * Posted sticky when a favorite synchronization is scheduled; removed when it ends.
 */
class SyncRunningEvent
