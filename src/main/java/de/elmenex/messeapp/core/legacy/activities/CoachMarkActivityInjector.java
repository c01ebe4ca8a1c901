/*
 * Injects a CoachMarkActivity; CoachMarkBaseActivity.injectMembers calls it on its component.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface CoachMarkActivityInjector {
  void injectCoachMark(CoachMarkActivity activity);
}
