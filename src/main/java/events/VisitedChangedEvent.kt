package events

/**
 * Posted when the user marks an item as visited or not visited.
 */
class VisitedChangedEvent
