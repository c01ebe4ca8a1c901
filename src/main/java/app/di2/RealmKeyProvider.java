package app.di2;

public final class RealmKeyProvider implements e8.e {
  /**
   * Returns a String that AppProvidersModule derives from the given AppSettings.
   */
  public static String provide(app.res.AppSettings settings) {
    return e8.d.c(AppProvidersModule.INSTANCE.provideSettingsString(settings));
  }
}
