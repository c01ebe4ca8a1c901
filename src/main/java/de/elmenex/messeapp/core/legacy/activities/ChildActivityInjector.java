/*
 * Declares the one callback that injects a NavHostActivity's members.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface ChildActivityInjector {
  void injectChild(NavHostActivity activity);
}
