/*
 * Supplies the app-device URL that ApiModule builds from the base URL and settings, and rejects a
 * null result.
 */
package app.di2;

public final class AppDeviceUrlProvider implements e8.e {
  public static String provide(String baseUrl, app.res.AppSettings settings) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.appDeviceUrl(baseUrl, settings));
  }
}
