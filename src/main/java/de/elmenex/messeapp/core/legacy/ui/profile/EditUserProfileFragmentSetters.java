/*
 * Static helper that writes an AppSettings value directly into an EditUserProfileFragment's
 * settings field.
 */
package de.elmenex.messeapp.core.legacy.ui.profile;

import app.res.AppSettings;

public final class EditUserProfileFragmentSetters {
    public static void setFragmentHelper(EditUserProfileFragment fragment, AppSettings settings) {
        fragment.settings = settings;
    }
}
