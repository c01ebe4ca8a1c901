/*
 * The item picker's filter kinds: country, language, interests and three event-date groupings.
 */
package app.itempicker

enum class PickItemFilter {
    COUNTRY,
    LANGUAGE,
    INTERESTS,
    EVENT_DATE_CATEGORY,
    EVENT_DATE_LOCATION,
    EVENT_DATE_DAY;
}
