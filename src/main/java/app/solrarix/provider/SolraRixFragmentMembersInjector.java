package app.solrarix.provider;

import app.res.AppSettings;

public final class SolraRixFragmentMembersInjector {
  /**
   * Assigns the package-private appSettings field directly.
   */
  public static void injectAppSettings(SolraRixFragment instance, AppSettings appSettings) {
    instance.appSettings = appSettings;
  }
}
