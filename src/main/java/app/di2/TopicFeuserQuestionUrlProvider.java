package app.di2;

public final class TopicFeuserQuestionUrlProvider implements e8.e {
  /**
   * The topic feuser question URL is derived from the base URL and the topic.
   */
  public static String provide(String baseUrl, app.res.Topic topic) {
    return e8.d.c(ApiModule.INSTANCE.topicFeuserQuestionUrl(baseUrl, topic));
  }
}
