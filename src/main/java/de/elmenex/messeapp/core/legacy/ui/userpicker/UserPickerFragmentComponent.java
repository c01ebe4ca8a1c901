/*
 * Declares the single injection method that fills a UserPickerFragment2's dependencies.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker;

public interface UserPickerFragmentComponent {
    void injectUserPickerFragment2(UserPickerFragment2 fragment);
}
