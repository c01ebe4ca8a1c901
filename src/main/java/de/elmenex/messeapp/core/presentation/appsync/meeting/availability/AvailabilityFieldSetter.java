/*
 * Static setter that stores the given view model factory into the activity's viewModelFactory
 * field.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.availability;

public final class AvailabilityFieldSetter {
   public static void setPresenter(EditCalendarEntryAvailabilityActivity instance, EditCalendarEntryAvailabilityViewModel.Factory viewModelFactory) {
      instance.viewModelFactory = viewModelFactory;
   }
}
