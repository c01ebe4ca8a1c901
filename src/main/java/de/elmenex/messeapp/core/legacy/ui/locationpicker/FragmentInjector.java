/*
 * Contract that InjectableFragmentBase.inject() calls on the fragment's component to supply a
 * LocationPickerFragment's dependencies.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker;

public interface FragmentInjector {

  public abstract void injectFragment(LocationPickerFragment fragment);

}
