package app.event3

/**
 * Posted when a favorite synchronization brought in notes.
 */
class MarkerNotes
