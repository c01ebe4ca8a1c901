package com.amplifyframework.datastore.generated.model;

/**
 * The participation states of the AppSync schema, as the domain's CalendarEntryParticipationStatus mirrors them.
 */
public enum CalendarEntryParticipationStatus {
  REQUESTED,
  ACCEPTED,
  DECLINED
}
