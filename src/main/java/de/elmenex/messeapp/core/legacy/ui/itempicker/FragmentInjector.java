/*
 * Declares how a component injects dependencies into a PickItemListFragment instance.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker;

public interface FragmentInjector {
  void injectFragment(PickItemListFragment pickItemListFragment);
}
