/*
 * Declares the single injection method that fills an EditUserProfileFragment's dependencies.
 */
package de.elmenex.messeapp.core.legacy.ui.profile;

public interface EditUserProfileFragmentComponent {
    void injectEditUserProfileFragment(EditUserProfileFragment fragment);
}
