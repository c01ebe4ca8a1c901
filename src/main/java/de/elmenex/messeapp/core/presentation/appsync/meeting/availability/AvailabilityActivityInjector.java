/*
 * Component contract for injecting an EditCalendarEntryAvailabilityActivity's fields.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.availability;

public interface AvailabilityActivityInjector {
   void inject(EditCalendarEntryAvailabilityActivity activity);
}
