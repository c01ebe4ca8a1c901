package events;

/**
 * Posted when the bubble counts of the page items have been recalculated; views that show the
 * bubbles refresh them.
 */
public class RebubblePageItemsEvent {
}
