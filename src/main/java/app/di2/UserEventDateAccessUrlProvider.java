/*
 * Supplies ApiModule's userEventDateAccessUrl for the base URL and topic, and throws a
 * NullPointerException on null.
 */
package app.di2;

public final class UserEventDateAccessUrlProvider implements e8.e {
  public static String provide(String baseUrl, app.res.Topic topic) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.userEventDateAccessUrl(baseUrl, topic));
  }
}
