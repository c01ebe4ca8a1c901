/*
 * Content kinds whose names key ScheduleEntry records and entity-class mappings in RealmUtils.
 */
package app.content;

public enum UserContentType {
    NEWS_ITEM,
    TRADEMARK,
    EXHIBITOR,
    EVENT_DATE,
    EVENT,
    ARTICLE,
    EDITION,
    PRODUCT,
    CUSTOM_ENTITY,
    CATEGORY,
    PERSON,
    SERIES_OF_TOPICS_USER,
    PROMOTION,
    JOB_OFFER
}
