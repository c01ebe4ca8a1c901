/*
 * Keeps one notification's eleven values, fixed once by the private constructor, and returns each
 * through its own getter. The class has no other logic: no builder, equality or hashing.
 */
package com.amplifyframework.datastore.generated.model;

import com.amplifyframework.core.model.temporal.Temporal;

/**
 * Immutable: a notification of a user as the AppSync API returns it; content is the JSON of its
 * content type, read may be null.
 */
public final class Notification {
  private final String id;
  private final String userId;
  private final NotificationType type;
  private final NotificationDisplayGroup displayGroup;
  private final String content;
  private final Boolean read;
  private final String actionType;
  private final String actionParam;
  /**
   * The constructor stores this value on its own; it is neither derived from nor checked against
   * userId and displayGroup.
   */
  private final String userIdDisplayGroup;
  private final Temporal.DateTime createdAt;
  private final Temporal.DateTime updatedAt;

  /**
   * Each argument is stored exactly as passed, with no null checks or validation, so a null id or
   * type reaches the getters unchanged.
   */
  private Notification(String id, String userId, NotificationType type, NotificationDisplayGroup displayGroup,
      String content, Boolean read, String actionType, String actionParam, String userIdDisplayGroup,
      Temporal.DateTime createdAt, Temporal.DateTime updatedAt) {
    this.id = id;
    this.userId = userId;
    this.type = type;
    this.displayGroup = displayGroup;
    this.content = content;
    this.read = read;
    this.actionType = actionType;
    this.actionParam = actionParam;
    this.userIdDisplayGroup = userIdDisplayGroup;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  public String getId() {
      return id;
  }

  public String getUserId() {
      return userId;
  }

  public NotificationType getType() {
      return type;
  }

  public NotificationDisplayGroup getDisplayGroup() {
      return displayGroup;
  }

  public String getContent() {
      return content;
  }

  /**
   * The value is returned boxed; unboxing it to a primitive boolean throws NullPointerException
   * when it is null.
   */
  public Boolean getRead() {
      return read;
  }

  public String getActionType() {
      return actionType;
  }

  public String getActionParam() {
      return actionParam;
  }

  public String getUserIdDisplayGroup() {
      return userIdDisplayGroup;
  }

  /**
   * Both timestamps are kept as given, and nothing checks that updatedAt comes at or after
   * createdAt.
   */
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }

  public Temporal.DateTime getUpdatedAt() {
      return updatedAt;
  }
}
