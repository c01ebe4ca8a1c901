/*
 * Component contract for injecting an EditCalendarEntryAvailabilityActivity_ instance.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.availability;

public interface AvailabilityComponent {
   void injectAvailabilityActivity(EditCalendarEntryAvailabilityActivity_ activity);
}
