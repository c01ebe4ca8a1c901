/*
 * Names each kind of id or place list that narrows a list through the filter map.
 */
package app.organization;

public enum FilterKey
{
    CATEGORY_IDS,
    CITIES,
    COUNTRIES,
    HALL_IDS,
    NEWS_ITEM_IDS,
    EVENT_DATE_IDS,
    PERSON_IDS,
    PLZS,
    PRODUCT_IDS,
    REGIONS,
    STAND_IDS,
    TRADEMARK_IDS,
    ZIP_AREAS,
    EXHIBITOR_IDS,
    PROMOTION_IDS
}
