/*
 * Sets three fields of a HallPlanScreen directly, one static method per field; each call
 * overwrites whatever the field held, and nothing checks the passed value for null.
 */
package app.solrarix.provider;

import app.res.AppSettings;

import app.runtime.DynamicConfigProvider;

import app.legacy.usecase.DebugModeStore;

public final class HallPlanScreenMembersInjector {
  public static void injectSession(HallPlanScreen instance,
      DynamicConfigProvider session) {
    instance.session = session;
  }

  public static void injectFeatureGate(HallPlanScreen instance,
      DebugModeStore featureGate) {
    instance.featureGate = featureGate;
  }

  public static void injectAppSettings(HallPlanScreen instance, AppSettings appSettings) {
    instance.appSettings = appSettings;
  }
}
