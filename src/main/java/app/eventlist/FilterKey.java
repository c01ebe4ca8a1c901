/*
 * Keys under which the event list stores its category and day filters.
 */
package app.eventlist;

public enum FilterKey {
    CATEGORY_IDS,
    DAYS
}
