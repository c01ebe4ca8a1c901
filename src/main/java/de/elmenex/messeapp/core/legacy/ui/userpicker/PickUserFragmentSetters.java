/*
 * Static helpers that assign a UserProfileRepository to a UserPickerFragment's userProfileHelper
 * field and a PickUserListViewModel assisted factory to its viewModelFactory field.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker;

import app.backend.UserProfileRepository;

public final class PickUserFragmentSetters {
    public static void setFragmentHelper(UserPickerFragment fragment, UserProfileRepository userProfileHelper) {
        fragment.userProfileHelper = userProfileHelper;
    }
    public static void setUserFilter(UserPickerFragment fragment, PickUserListViewModel.AssistedFactory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }
}
