/*
 * Supplies ApiModule's event-dates URL for the base URL and topic, and rejects null.
 */
package app.di2;

public final class EventDatesUrlProvider implements e8.e {
  public static String provide(String baseUrl, app.res.Topic topic) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.eventDatesUrl(baseUrl, topic));
  }
}
