/*
 * Injection entry point that HiltFragmentBase calls for an EntityListFragment.
 */
package app.notifications;

public interface ListFragmentInjector {
  void injectList(EntityListFragment EntityListFragment);
}
