/*
 * Static setter that stores a UserProfileRepository into the activity's userProfileHelper field.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.edit;

import app.backend.UserProfileRepository;

public final class EditActivityFieldSetter {
   public static void setService(EditCalendarEntryActivity instance, UserProfileRepository userProfileHelper) {
      instance.userProfileHelper = userProfileHelper;
   }
}
