package app.event3

/**
 * Posted instead of a favorite synchronization when the user is logged out or may not share.
 */
class MarkerO
