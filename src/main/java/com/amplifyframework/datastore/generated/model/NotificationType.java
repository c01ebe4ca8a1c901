package com.amplifyframework.datastore.generated.model;

/**
 * The notification types of the AppSync schema.
 */
public enum NotificationType {
  BACKOFFICE,
  CALENDARENTRY,
  LOCAL,
  MESSAGE,
  NETWORKING,
  PLAINTEXT
}
