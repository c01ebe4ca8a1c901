package com.amplifyframework.datastore.generated.model;

/**
 * The display groups of the AppSync schema's notifications.
 */
public enum NotificationDisplayGroup {
  CALL,
  MEETING,
  NETWORKING,
  SYSTEM
}
