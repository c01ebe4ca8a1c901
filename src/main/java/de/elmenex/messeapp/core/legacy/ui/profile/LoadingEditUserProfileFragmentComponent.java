/*
 * Declares the single injection method that fills a LoadingEditUserProfileFragment's dependencies.
 */
package de.elmenex.messeapp.core.legacy.ui.profile;

public interface LoadingEditUserProfileFragmentComponent {
    void injectLoadingEditUserProfileFragment(LoadingEditUserProfileFragment fragment);
}
