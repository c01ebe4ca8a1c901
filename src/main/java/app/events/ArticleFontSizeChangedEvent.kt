package app.events

/**
 * Posted on the EventBus when the magazine's article font size changes, so every article page
 * applies the new text zoom.
 */
class ArticleFontSizeChangedEvent(val fontSizePercent: Int)
