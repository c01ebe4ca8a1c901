/*
 * Supplies the String that AppProvidersModule derives from AppSettings, and rejects a null result.
 */
package app.di2;

public final class RealmKeyProvider implements e8.e {
  public static String provide(app.res.AppSettings settings) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppProvidersModule.INSTANCE.provideSettingsString(settings));
  }
}
