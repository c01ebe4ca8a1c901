package com.amplifyframework.datastore.generated.model;

/**
 * The kinds of a recorded user action (UserAction.actionType) in the AppSync schema, as the app's
 * tracker names the user actions it records (AnalyticsTracker.UserAction); the schema's own list is
 * not in the app.
 */
public enum UserActionType {
  UNIVERSAL_LINK_CLICK,
  NOTIFICATION_CLICK,
  ADDRESS_CLICK,
  CALL,
  MAIL,
  FAVORITE_REMOVE,
  FAVORITE_ADD,
  VISITED_ADD,
  VISITED_REMOVE,
  CALENDAR_DATE_ADD,
  CONTACT_ADD,
  STAND_CLICK,
  POI_CLICK,
  EDITION_READ,
  EDITION_UNREAD,
  EDITION_DELETE,
  EDITION_OPEN,
  ARTICLE_OPEN,
  LOGIN,
  LOGOUT,
  EXTERNAL_LINK_OPEN,
  SOCIAL_MEDIA_LINK_CLICK,
  EVENT_DATE_REGISTER,
  MATCH_PROFILE_DEACTIVATE,
  MATCH_PROFILE_ACTIVATE,
  MENU_ITEM_SELECT,
  BUTTON_CLICK,
  UPDATE
}
