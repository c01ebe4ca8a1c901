/*
 * Declares how a component injects dependencies into a PickItemActivity_ instance.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker;

public interface PickItemActivityInjector {
  void injectPickItemActivity(PickItemActivity_ pickItemActivity_);
}
