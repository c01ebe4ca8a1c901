/*
 * Injection entry point that HiltFragment calls for an ItemListFragment.
 */
package app.notifications;

public interface FragmentInjector {
  void inject(ItemListFragment ItemListFragment_);
}
