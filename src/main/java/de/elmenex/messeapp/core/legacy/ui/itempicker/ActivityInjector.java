/*
 * Declares the single callback through which a component supplies dependencies to a
 * PickItemActivity.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker;

public interface ActivityInjector {
  void injectActivity(PickItemActivity pickItemActivity);
}
