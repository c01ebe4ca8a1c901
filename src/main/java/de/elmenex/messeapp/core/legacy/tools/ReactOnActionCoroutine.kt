/*
 * Translates an action type into one call on CoreActionHandler and returns that call's
 * ActionResult unchanged. Most branches pass the target id, the type's tracking content type as
 * text, the raw params and enforceTryToClose. Category links share dispatchOpenCategory and differ
 * only in the CategoryType they pass. The three communication center actions share one dispatcher
 * that is told which tab to open. Types with no branch yield NOT_HANDLED without calling anything.
 */
package de.elmenex.messeapp.core.legacy.tools

import app.catalog.CategoryType
import app.communication.CommunicationCenterTab
import de.elmenex.messeapp.core.legacy.activities.BaseActivity

// Routes the action to the handler call that matches its type
suspend fun reactOnActionCoroutine(
    actionType: ActionType,
    activity: CoreActionHandler,
    id: String?,
    params: Array<String>,
    enforceTryToClose: Class<out BaseActivity>?,
): ActionRouter.ActionResult {

    // The when is an expression, so each branch's dispatch result becomes the return value and
    // lets the caller tell handled from not handled.
    return when (actionType) {
        // Page links pass no tracking content type, unlike the other entity links.
        ActionType.PAGE_LINK -> CoreActionHandler.dispatchOpenPageForId(activity, id, params, enforceTryToClose)
        // External links get no enforceTryToClose, so no activity class is handed on for them.
        ActionType.URL -> CoreActionHandler.dispatchOpenExternalLink(activity, id, actionType.trackingContentType.toString(), params)

        // Detail branches like this one forward id as the entity to open; id may be null and is
        // passed on as is.
        ActionType.ORGANIZATION_LINK -> CoreActionHandler.dispatchOpenOrganizationDetails(
            activity,
            id,
            actionType.trackingContentType.toString(),
            params,
            enforceTryToClose,
        )

        // Example: an ORGANIZATION_CATEGORY_LINK with id X sends X to dispatchOpenCategory with
        // CategoryType.EXHIBITOR, the same call the news, event and other category links below use
        // with their own type.
        ActionType.ORGANIZATION_CATEGORY_LINK -> CoreActionHandler.dispatchOpenCategory(
            activity,
            id,
            actionType.trackingContentType.toString(),
            params,
            CategoryType.EXHIBITOR,
            enforceTryToClose,
        )

        ActionType.NEWS_LINK -> CoreActionHandler.dispatchOpenNewsOrWebLink(activity, id, actionType.trackingContentType.toString(), params, enforceTryToClose)
        ActionType.NEWS_CATEGORY_LINK -> CoreActionHandler.dispatchOpenCategory(
            activity,
            id,
            actionType.trackingContentType.toString(),
            params,
            CategoryType.NEWS,
            enforceTryToClose,
        )

        ActionType.EVENT_LINK -> CoreActionHandler.dispatchOpenEventDetails(activity, id, actionType.trackingContentType.toString(), params, enforceTryToClose)
        ActionType.EVENT_CATEGORY_LINK -> CoreActionHandler.dispatchOpenCategory(
            activity,
            id,
            actionType.trackingContentType.toString(),
            params,
            CategoryType.EVENT,
            enforceTryToClose,
        )

        ActionType.EVENTDATE_LINK -> CoreActionHandler.dispatchOpenEventDateDetails(
            activity,
            id,
            actionType.trackingContentType.toString(),
            params,
            enforceTryToClose,
        )

        ActionType.EVENTDATE_CATEGORY_LINK -> CoreActionHandler.dispatchOpenCategory(
            activity,
            id,
            actionType.trackingContentType.toString(),
            params,
            CategoryType.EVENTDATE,
            enforceTryToClose,
        )

        ActionType.PERSON_LINK -> CoreActionHandler.dispatchOpenPersonDetails(activity, id, actionType.trackingContentType.toString(), params, enforceTryToClose)
        // User links go to dispatchOpenPersonPage, while PERSON_LINK above goes to
        // dispatchOpenPersonDetails.
        ActionType.SOT_USER_LINK -> CoreActionHandler.dispatchOpenPersonPage(activity, id, actionType.trackingContentType.toString(), params, enforceTryToClose)
        ActionType.SHOW_PROFILE_PAGE -> CoreActionHandler.dispatchOpenMyProfile(activity, id, actionType.trackingContentType.toString(), params, enforceTryToClose)
        ActionType.PERSONFUNCTION_LINK -> CoreActionHandler.dispatchOpenPersonFunctionList(
            activity,
            id,
            actionType.trackingContentType.toString(),
            params,
            enforceTryToClose,
        )

        // The four hall plan branches from here on each use their own dispatcher, for a hall, a
        // stand, a point of interest or a point-of-interest category.
        ActionType.HALL_LINK -> CoreActionHandler.dispatchOpenHallPlanWithSelectedHall(
            activity,
            id,
            actionType.trackingContentType.toString(),
            params,
            enforceTryToClose,
        )

        ActionType.STAND_LINK -> CoreActionHandler.dispatchOpenHallPlanStand(activity, id, actionType.trackingContentType.toString(), params, enforceTryToClose)
        ActionType.POI_LINK -> CoreActionHandler.dispatchOpenHallPlanWithSelectedPoi(activity, id, actionType.trackingContentType.toString(), params, enforceTryToClose)
        ActionType.POI_CATEGORY_LINK -> CoreActionHandler.dispatchOpenHallPlanWithPoiCategory(
            activity,
            id,
            actionType.trackingContentType.toString(),
            params,
            enforceTryToClose,
        )

        // Custom entities are dispatched by id through dispatchOpenItemById.
        ActionType.CUSTOMENTITY_LINK -> CoreActionHandler.dispatchOpenItemById(activity, id, actionType.trackingContentType.toString(), params, enforceTryToClose)
        ActionType.CUSTOMENTITY_CATEGORY_LINK -> CoreActionHandler.dispatchOpenCategory(
            activity,
            id,
            actionType.trackingContentType.toString(),
            params,
            CategoryType.CUSTOM_ENTITY,
            enforceTryToClose,
        )

        // The mail, hall list, instant connect, calendar entry and team invitation branches pass
        // no id and get only params; SEND_MAIL also passes no enforceTryToClose.
        ActionType.SEND_MAIL -> CoreActionHandler.dispatchSendMail(activity, params)
        ActionType.SPECIFIC_HALL_LIST -> CoreActionHandler.dispatchOpenSearchResults(activity, params, enforceTryToClose)
        ActionType.TRADEMARK_LINK -> CoreActionHandler.dispatchOpenTrademarkDetails(
            activity,
            id,
            actionType.trackingContentType.toString(),
            params,
            enforceTryToClose,
        )

        ActionType.TRADEMARK_CATEGORY_LINK -> CoreActionHandler.dispatchOpenCategory(
            activity,
            id,
            actionType.trackingContentType.toString(),
            params,
            CategoryType.TRADEMARK,
            enforceTryToClose,
        )

        // The product, promotion and job offer branches follow the same detail and category
        // pattern as above.
        ActionType.PRODUCT_LINK -> CoreActionHandler.dispatchOpenProductDetails(activity, id, actionType.trackingContentType.toString(), params, enforceTryToClose)
        ActionType.PRODUCT_CATEGORY_LINK -> CoreActionHandler.dispatchOpenCategory(
            activity,
            id,
            actionType.trackingContentType.toString(),
            params,
            CategoryType.PRODUCT,
            enforceTryToClose,
        )

        ActionType.PROMOTION_LINK -> CoreActionHandler.dispatchOpenPromotionDetails(activity, id, actionType.trackingContentType.toString(), params, enforceTryToClose)
        ActionType.JOBOFFER_LINK -> CoreActionHandler.dispatchOpenJobOfferDetails(activity, id, actionType.trackingContentType.toString(), params, enforceTryToClose)
        ActionType.JOBOFFER_CATEGORY_LINK -> CoreActionHandler.dispatchOpenCategory(
            activity,
            id,
            actionType.trackingContentType.toString(),
            params,
            CategoryType.JOBOFFER,
            enforceTryToClose,
        )

        // Connection requests open the DASHBOARD tab and connected matches open the CONTACTS tab;
        // PROCESS_CHAT_MESSAGE below uses the CHAT tab with the same dispatcher.
        ActionType.SHOW_MATCH_CONNECTION_REQUEST -> CoreActionHandler.dispatchOpenCommunicationCenter(activity, CommunicationCenterTab.DASHBOARD, params, enforceTryToClose)
        ActionType.SHOW_MATCH_CONNECTION_CONNECTED -> CoreActionHandler.dispatchOpenCommunicationCenter(activity, CommunicationCenterTab.CONTACTS, params, enforceTryToClose)
        ActionType.MATCH_INSTANT_CONNECT -> CoreActionHandler.dispatchSendInstantConnectRequest(activity, params, enforceTryToClose)
        ActionType.PROCESS_CHAT_MESSAGE -> CoreActionHandler.dispatchOpenCommunicationCenter(activity, CommunicationCenterTab.CHAT, params, enforceTryToClose)
        // Like URL, PHONE passes no enforceTryToClose.
        ActionType.PHONE -> CoreActionHandler.dispatchCallPhoneNumber(activity, id, actionType.trackingContentType.toString(), params)
        ActionType.PROCESS_CALENDAR_ENTRY -> CoreActionHandler.dispatchOpenAppointment(activity, params, enforceTryToClose)
        // Demo product links pass id and tracking type like a regular product link but use their
        // own dispatcher.
        ActionType.DEMO_PRODUCT_LINK -> CoreActionHandler.dispatchHandleDemoProductLink(activity, id, actionType.trackingContentType.toString(), params, enforceTryToClose)

        // Any other ActionType value reaches the else branch and returns NOT_HANDLED without
        // calling a handler.
        ActionType.TEAM_INVITATION -> CoreActionHandler.dispatchHandlePairAction(activity, params, enforceTryToClose)
        else -> ActionRouter.ActionResult(ActionRouter.ActionStatus.NOT_HANDLED)
    }
}
