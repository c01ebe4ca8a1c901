/*
 * Creates an EventListBuilder directly from a page provider, without injection.
 */
package app.eventlist;

import javax.inject.Provider;

public final class EventListBuilderFactory implements e8.e {
  public static EventListBuilder create(Provider<EventListPage> provider) {
    return new EventListBuilder(provider);
  }
}
