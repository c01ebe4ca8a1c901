/*
 * Declares the single injection method that fills an EditUserProfileActivity's dependencies.
 */
package de.elmenex.messeapp.core.legacy.ui.profile;

public interface ProfileActivityComponent {
    void injectEditUserProfileActivity(EditUserProfileActivity activity);
}
