package solrarix.filter;

public interface FragmentInjectorComponent {
  /**
   * Injects the dependencies of {@link MapSearchListFilterFragment}.
   */
  void injectFragment(MapSearchListFilterFragment fragment);
}
