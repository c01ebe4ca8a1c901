package de.elmenex.messeapp.core.legacy.tools

import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType

/**
 * The kind of an action link (deep links, push extras, section buttons, locations). The stored and
 * sent value is the constant's name; trackingContentType is the content type reported to analytics.
 */
enum class ActionType(val trackingContentType: ContentType) {
    NONE(ContentType.UNKNOWN),
    PAGE_LINK(ContentType.PAGE_LINK),
    URL(ContentType.URL),
    PHONE(ContentType.CALL),
    SEND_MAIL(ContentType.EMAIL_ENTRY),
    ORGANIZATION_LINK(ContentType.ORGANIZATION),
    ORGANIZATION_CATEGORY_LINK(ContentType.ORGANIZATION_CATEGORY),
    NEWS_LINK(ContentType.NEWS),
    NEWS_CATEGORY_LINK(ContentType.NEWS_CATEGORY),
    EVENT_LINK(ContentType.EVENT),
    EVENT_CATEGORY_LINK(ContentType.EVENT_CATEGORY),
    EVENTDATE_LINK(ContentType.EVENT_DATE),
    EVENTDATE_CATEGORY_LINK(ContentType.EVENT_DATE_CATEGORY),
    PERSON_LINK(ContentType.PERSON),
    PERSONFUNCTION_LINK(ContentType.PERSON_FUNCTION),
    SOT_USER_LINK(ContentType.SOT_USER),
    SHOW_PROFILE_PAGE(ContentType.MY_PROFILE),
    HALL_LINK(ContentType.HALL),
    STAND_LINK(ContentType.STAND),
    POI_LINK(ContentType.POI),
    POI_CATEGORY_LINK(ContentType.HALL_PLAN_WITH_SELECTED_POI_CATEGORY),
    SPECIFIC_HALL_LIST(ContentType.HALL_PLAN_WITH_SELECTED_HALL),
    CUSTOMENTITY_LINK(ContentType.CUSTOM_ENTITY),
    CUSTOMENTITY_CATEGORY_LINK(ContentType.CUSTOM_ENTITY_CATEGORY),
    TRADEMARK_LINK(ContentType.TRADEMARK),
    TRADEMARK_CATEGORY_LINK(ContentType.TRADEMARK_CATEGORY),
    PRODUCT_LINK(ContentType.PRODUCT),
    PRODUCT_CATEGORY_LINK(ContentType.PRODUCT_CATEGORY),
    PROMOTION_LINK(ContentType.PROMOTION),
    JOBOFFER_LINK(ContentType.JOB_OFFER),
    JOBOFFER_CATEGORY_LINK(ContentType.JOB_OFFER_CATEGORY),
    SHOW_MATCH_CONNECTION_REQUEST(ContentType.NETWORKING_REQUEST),
    SHOW_MATCH_CONNECTION_CONNECTED(ContentType.NETWORKING),
    MATCH_INSTANT_CONNECT(ContentType.NETWORKING),
    PROCESS_CHAT_MESSAGE(ContentType.CHAT),
    PROCESS_CALENDAR_ENTRY(ContentType.CALENDAR_ENTRY),
    DEMO_PRODUCT_LINK(ContentType.DEMO_PRODUCT),
    TEAM_INVITATION(ContentType.UNKNOWN);

    companion object {
        /** The type whose name is [value], ignoring case and underscores (the app shortcuts send "pagelink"); NONE for null or an unknown name. */
        @JvmStatic
        fun fromValue(value: String?): ActionType =
            entries.firstOrNull { it.name.replace("_", "").equals(value?.trim()?.replace("_", ""), ignoreCase = true) } ?: NONE
    }
}
