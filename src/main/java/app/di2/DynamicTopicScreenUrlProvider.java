/*
 * Supplies ApiModule's dynamic topic screen URL for the base URL and rejects a null result.
 */
package app.di2;

public final class DynamicTopicScreenUrlProvider implements e8.e {
  public static String provide(String baseUrl) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.dynamicTopicScreenUrl(baseUrl));
  }
}
