/*
 * Assigns the given view-model factory straight into a field of MapSearchListFilterFragment, with
 * no check on either argument.
 */
package solrarix.filter;

public final class ProviderFieldInjector {
  /** Injects the dependency {@link MapSearchListFilterViewModel.FilterViewModelFactory} to {@code MapSearchListFilterFragment}. */
  public static void injectField(MapSearchListFilterFragment instance, MapSearchListFilterViewModel.FilterViewModelFactory mapSearchListFilterViewModelFactory) {
    instance.mapSearchListFilterViewModelFactory = mapSearchListFilterViewModelFactory;
  }
}
