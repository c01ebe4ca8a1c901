/*
 * A component implements this to inject a MatchListsFragment; InjectableFragmentBase casts its
 * component to it.
 */
package matchrequest;

public interface ActivityComponentEntry {
  void inject(MatchListsFragment fragment);
}
