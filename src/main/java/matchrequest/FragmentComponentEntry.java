/*
 * A component implements this to inject a MatchRequestListFragment; InjectableFragmentHost casts
 * its component to it.
 */
package matchrequest;

public interface FragmentComponentEntry {
  void injectFragment(MatchRequestListFragment fragment);
}
