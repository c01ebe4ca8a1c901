package de.elmenex.messeapp.core.legacy.ui.locationpicker;

/**
 * Listed by the generated fragment component: the location picker's member injection, which its
 * Hilt base casts to as FragmentInjector.
 */
public interface PickLocationFragmentInjector extends FragmentInjector {
}
