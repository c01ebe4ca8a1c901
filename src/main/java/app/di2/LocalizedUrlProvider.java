/*
 * Supplies ApiModule's localized URL for the base URL and settings, and rejects a null result.
 */
package app.di2;

public final class LocalizedUrlProvider implements e8.e {
  public static String provide(String baseUrl, app.res.AppSettings settings) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.localizedUrl(baseUrl, settings));
  }
}
