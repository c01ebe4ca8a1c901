/*
 * Declares the single injection method that fills an EditUserProfileActivity_ instance's
 * dependencies.
 */
package de.elmenex.messeapp.core.legacy.ui.profile;

public interface EditUserProfileActivityComponent {
    void injectEditUserProfileActivity_(EditUserProfileActivity_ activity);
}
