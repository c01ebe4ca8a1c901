/*
 * Static helpers that write dependencies directly into a LoadingEditUserProfileFragment's
 * package-visible fields. The settings accessor goes to editUserProfileConfig, and the
 * UserProfileRepository goes to the field named appSettings.
 */
package de.elmenex.messeapp.core.legacy.ui.profile;

import app.profile.edit.EditUserProfileSettingsAccessor;
import app.backend.UserProfileRepository;

public final class LoadingEditUserProfileFragmentSetters {
    public static void setLoadingController(LoadingEditUserProfileFragment fragment, EditUserProfileSettingsAccessor editUserProfileConfig) {
        fragment.editUserProfileConfig = editUserProfileConfig;
    }

    public static void setLoadingHelper(LoadingEditUserProfileFragment fragment, UserProfileRepository appSettings) {
        fragment.appSettings = appSettings;
    }
}
