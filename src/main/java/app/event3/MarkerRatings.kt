package app.event3

/**
 * Posted when a favorite synchronization brought in ratings.
 */
class MarkerRatings
