/*
 * Resolves AppSettings from the optional value via AppSettingsModule with no fallback passed; a
 * null result throws a NullPointerException.
 */
package app.di2;

import app.res.AppSettings;

import java.util.Optional;

public final class OptionalEventProvider implements e8.e {
  public static AppSettings provide(Optional<AppSettings> optional) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppSettingsModule.Companion.provideAppSettings(optional));
  }
}
