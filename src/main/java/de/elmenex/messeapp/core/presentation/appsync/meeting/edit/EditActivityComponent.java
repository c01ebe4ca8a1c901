/*
 * Component contract for injecting an EditCalendarEntryActivity_ instance.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.edit;

public interface EditActivityComponent {
   void injectEditActivity(EditCalendarEntryActivity_ activity);
}
