/*
 * Assigns a view-model factory directly to an ItemListFragment's viewModelFactory field.
 */
package app.notifications;

public final class FragmentCallbacks {
  public static void setCallback(ItemListFragment fragment, NotificationListViewModel.AssistedFactory callback) {
    fragment.viewModelFactory = callback;
  }
}
