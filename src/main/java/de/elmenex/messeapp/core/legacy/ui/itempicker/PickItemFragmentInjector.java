package de.elmenex.messeapp.core.legacy.ui.itempicker;

/**
 * Member injection for PickItemFragment, one of the fragment interfaces the generated component implements.
 */
public interface PickItemFragmentInjector {
    void injectPickItemFragment(PickItemFragment pickItemFragment);
}
