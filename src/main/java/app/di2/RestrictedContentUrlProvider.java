package app.di2;

public final class RestrictedContentUrlProvider implements e8.e {
  /**
   * The restricted-content URL is derived from the base URL and the topic.
   */
  public static String provide(String baseUrl, app.res.Topic topic) {
    return e8.d.c(ApiModule.INSTANCE.restrictedContentUrl(baseUrl, topic));
  }
}
