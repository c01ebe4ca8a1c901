package app.solrarix.provider;

import app.res.AppSettings;

import app.runtime.DynamicConfigProvider;

import app.legacy.usecase.DebugModeStore;

public final class SolraRixScreenMembersInjector {
  public static void injectSession(SolraRixScreen instance,
      DynamicConfigProvider session) {
    instance.session = session;
  }

  public static void injectFeatureGate(SolraRixScreen instance,
      DebugModeStore featureGate) {
    instance.featureGate = featureGate;
  }

  public static void injectAppSettings(SolraRixScreen instance, AppSettings appSettings) {
    instance.appSettings = appSettings;
  }
}
