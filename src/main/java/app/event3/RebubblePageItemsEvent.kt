package app.event3

/**
 * Asks the screens to refresh the bubbles of their page items.
 */
class RebubblePageItemsEvent
