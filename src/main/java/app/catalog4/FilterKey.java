/*
 * Keys of the builders' filter map, each mapped to an array of string values.
 */
package app.catalog4;

public enum FilterKey {
    CATEGORY_IDS,
    EVENT_CATEGORY_IDS,
    EVENT_IDS,
    EXHIBITOR_IDS,
    LOCATION_NAMES,
    DAYS,
    EVENT_DATE_IDS,
}
