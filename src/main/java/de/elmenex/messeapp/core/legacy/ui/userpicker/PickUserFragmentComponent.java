/*
 * Declares the single injection method that fills a UserPickerFragment's dependencies.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker;

public interface PickUserFragmentComponent {
    void injectUserPickerFragment(UserPickerFragment fragment);
}
