/*
 * Declares how a component injects dependencies into a PickItemFragment instance.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker;

public interface ItemPickerFragmentInjector {
  void injectItemPickerFragment(PickItemFragment pickItemFragment);
}
