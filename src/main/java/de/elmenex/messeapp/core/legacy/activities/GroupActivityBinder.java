/*
 * Two static setters store a UserProfileRepository and a UserProfilePagesProvider into fields of
 * an AccountActivationActivity; each call overwrites the earlier value.
 */
package de.elmenex.messeapp.core.legacy.activities;

import app.backend.UserProfileRepository;

import de.elmenex.messeapp.core.legacy.ui.profile.UserProfilePagesProvider;

public final class GroupActivityBinder {
    public static void setSessionStore(AccountActivationActivity instance, UserProfileRepository p0) {
        instance.userProfileHelper = p0;
    }
    public static void setProfileFilter(AccountActivationActivity instance, UserProfilePagesProvider p0) {
        instance.userProfilePageTypesHelper = p0;
    }
}
