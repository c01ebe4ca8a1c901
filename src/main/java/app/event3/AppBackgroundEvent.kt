package app.event3

/**
 * Posted when the last started activity stops, so the app goes to the background.
 */
class AppBackgroundEvent
