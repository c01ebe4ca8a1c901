/*
 * Component contract for injecting an EditCalendarEntryActivity's fields.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.edit;

public interface EditActivityInjector {
    void inject(EditCalendarEntryActivity activity);
}
