package app.event3

/**
 * Posted when an item's favorite or sync state changed in a list.
 */
class MarkerN
