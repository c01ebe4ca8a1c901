/*
 * Assigns the injected AppSettings to a HallPlanFragment's package-visible field.
 */
package app.solrarix.provider;

import app.res.AppSettings;

public final class HallPlanFragmentMembersInjector {
  public static void injectAppSettings(HallPlanFragment instance, AppSettings appSettings) {
    instance.appSettings = appSettings;
  }
}
