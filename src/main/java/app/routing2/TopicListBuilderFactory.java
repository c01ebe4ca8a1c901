package app.routing2;

import javax.inject.Provider;

import e8.e;

/**
 * Static factory that wraps the given provider of RoutingListPage items in a new TopicListBuilder.
 */
public final class TopicListBuilderFactory implements e {
  public static TopicListBuilder provideInstance(Provider<RoutingListPage> pageItemProvider) {
    return new TopicListBuilder(pageItemProvider);
  }
}
