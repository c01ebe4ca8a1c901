package app.event3

/**
 * Posted when the first activity starts, so the app comes to the foreground.
 */
class AppForegroundEvent
