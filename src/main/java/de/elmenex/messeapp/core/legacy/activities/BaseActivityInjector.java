/*
 * Injects a BaseActivity; InjectedActivity.injectMembers calls it on its component.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface BaseActivityInjector {
  void injectBaseActivity(BaseActivity activity);
}
