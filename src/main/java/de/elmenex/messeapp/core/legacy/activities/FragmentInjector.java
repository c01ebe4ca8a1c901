/*
 * Declares the one callback that injects a HomeAsUpActivity's members.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface FragmentInjector {
  void injectFragment(HomeAsUpActivity activity);
}
