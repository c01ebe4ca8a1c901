/*
 * Declares the one callback that injects a NavHostActivity_ instance.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface NavHostActivityInjector {
  void injectNavHost(NavHostActivity_ activity);
}
