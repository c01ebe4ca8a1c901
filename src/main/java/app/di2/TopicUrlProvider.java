/*
 * Supplies ApiModule's topic URL; here the topic comes before the base URL in the argument order.
 */
package app.di2;

public final class TopicUrlProvider implements e8.e {
  public static String provide(app.res.Topic topic, String baseUrl) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.topicUrl(topic, baseUrl));
  }
}
