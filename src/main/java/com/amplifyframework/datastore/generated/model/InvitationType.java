package com.amplifyframework.datastore.generated.model;

/**
 * The kind of a meeting participant's invitation in the AppSync schema: the app reads it as the
 * meeting's direction (app.meeting.MeetingDirection) seen from the invitee.
 */
public enum InvitationType {
  INCOMING,
  OUTGOING
}
