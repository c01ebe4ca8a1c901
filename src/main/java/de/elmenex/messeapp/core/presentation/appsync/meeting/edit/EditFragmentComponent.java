/*
 * Component contract for injecting an EditCalendarEntryFragment's fields.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.edit;

public interface EditFragmentComponent {
   void injectEditFragment(EditCalendarEntryFragment fragment);
}
