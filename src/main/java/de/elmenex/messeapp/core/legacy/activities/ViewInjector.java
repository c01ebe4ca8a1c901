/*
 * Declares the one callback that injects a ProfileSettingsActivity's members.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface ViewInjector  {
  void injectFrom(ProfileSettingsActivity activity);
}
