package com.amplifyframework.datastore.generated.model;

/**
 * The conversation types of the AppSync schema, as the domain's ConversationType2 mirrors them.
 */
public enum ConversationType {
  PRIVATE,
  GROUP,
  PUBLIC,
  CALENDARENTRY,
  CALL
}
