/*
 * Static setters that write injected values into an EditCalendarEntryFragment's fields: a sections
 * view model factory, a UserProfileRepository and a view model factory.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.edit;

import app.backend.UserProfileRepository;

public final class EditFragmentFieldSetter {
    public static void setFactory(
            EditCalendarEntryFragment instance,
            EditCalendarEntrySectionsViewModel.AssistedFactory sectionsViewModelFactory
    ) {
        instance.sectionsViewModelFactory = sectionsViewModelFactory;
    }

    public static void setService(EditCalendarEntryFragment instance, UserProfileRepository userProfileRepository) {
        instance.userProfileRepository = userProfileRepository;
    }

    /**
     * The factory passed here is stored in the viewModelFactory field.
     */
    public static void setCallback(EditCalendarEntryFragment instance, EditCalendarEntryViewModel.Factory userPickerCallbackFactory) {
        instance.viewModelFactory = userPickerCallbackFactory;
    }
}
