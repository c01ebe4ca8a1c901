/*
 * Keys of the person list id filters; PersonListScreen maps each key to one query path.
 */
package app.listitem;

public enum PersonFilterKey {
    EVENT_DATE_CATEGORY_IDS,
    EVENT_IDS,
    EVENT_DATE_IDS,
    EXHIBITOR_IDS,
    PERSON_FUNCTION_IDS,
    NEWS_ITEM_IDS,
    MATCH_CATEGORY_IDS,
    PERSON_IDS,
    PERSON_CATEGORY_IDS,
}
