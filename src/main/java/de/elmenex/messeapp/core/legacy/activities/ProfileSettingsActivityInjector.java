/*
 * Declares one inject method for a ProfileSettingsActivity_'s members.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface ProfileSettingsActivityInjector {
    void inject(ProfileSettingsActivity_ profileSettingsActivity);
}
