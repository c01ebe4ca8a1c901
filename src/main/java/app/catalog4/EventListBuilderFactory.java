/*
 * Static factory that creates an EventListBuilder from an EventDateListPage provider.
 */
package app.catalog4;

import javax.inject.Provider;

public final class EventListBuilderFactory implements e8.e {
    public static EventListBuilder create(Provider<EventDateListPage> list) {
        return new EventListBuilder(list);
    }
}
