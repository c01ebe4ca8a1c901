package de.elmenex.messeapp.core.legacy.ui.itempicker;

public final class FragmentFieldSetter {
  public static void setPresenter(PickItemListFragment instance,
      FavoritesResponseBody.ItemPresenter presenter) {
    instance.viewModelFactory = presenter;
  }
}
