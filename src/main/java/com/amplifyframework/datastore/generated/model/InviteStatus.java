package com.amplifyframework.datastore.generated.model;

/**
 * The meeting invite states of the AppSync schema, as app.meeting.InviteStatus mirrors them.
 */
public enum InviteStatus {
  ACCEPTED,
  REQUESTED,
  DECLINED
}
