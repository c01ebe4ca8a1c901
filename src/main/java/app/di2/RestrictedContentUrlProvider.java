/*
 * Supplies ApiModule's restricted-content URL for the base URL and topic, and rejects a null
 * result.
 */
package app.di2;

public final class RestrictedContentUrlProvider implements e8.e {
  public static String provide(String baseUrl, app.res.Topic topic) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.restrictedContentUrl(baseUrl, topic));
  }
}
