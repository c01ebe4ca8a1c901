package app.event3

/**
 * Posted when the user adds or removes a favorite.
 */
class FavoritesChangedEvent
