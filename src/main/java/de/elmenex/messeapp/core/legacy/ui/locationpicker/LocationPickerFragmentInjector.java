/*
 * Contract that PickLocationFragmentBase.inject() calls to supply a LocationPickerFragment2's
 * dependencies.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker;

public interface LocationPickerFragmentInjector {

  public abstract void injectLocationPicker(LocationPickerFragment2 fragment);

}
