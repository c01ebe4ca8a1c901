package de.elmenex.messeapp.core.legacy.ui.userpicker;

/**
 * Member injection for UserPickerFragment, one of the fragment interfaces the generated component implements.
 */
public interface UserPickerFragmentInjector {
    void injectUserPickerFragment(UserPickerFragment userPickerFragment);
}
