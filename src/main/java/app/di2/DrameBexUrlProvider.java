/*
 * Supplies the URL that ApiModule derives from the base URL and topic, and rejects null.
 */
package app.di2;

public final class DrameBexUrlProvider implements e8.e {
  public static String provide(String baseUrl, app.res.Topic topic) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.aquiredDrameBexUrl(baseUrl, topic));
  }
}
