/*
 * Assigns an ItemPresenter to a PickItemListFragment's viewModelFactory field from outside the
 * class.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker;

public final class FragmentFieldSetter {
  public static void setPresenter(PickItemListFragment instance,
      PickItemListViewModel.ItemPresenter presenter) {
    instance.viewModelFactory = presenter;
  }
}
