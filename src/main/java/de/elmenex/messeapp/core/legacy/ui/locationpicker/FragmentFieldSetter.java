/*
 * Static helper that writes a view-model factory into a LocationPickerFragment's package-visible
 * viewModelFactory field, replacing any earlier value.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker;

public final class FragmentFieldSetter {

  public static void setPickerCallback(LocationPickerFragment fragment,
      PickLocationListViewModel.AssistedFactory viewModelFactory) {
    fragment.viewModelFactory = viewModelFactory;
  }

}
