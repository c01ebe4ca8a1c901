package app.routing2;

import javax.inject.Provider;

import e8.e;

/**
 * Static factory that wraps the given provider of RoutingInfoFragment items in a new
 * RoutingInfoFragmentBuilder.
 */
public final class RoutingInfoFragmentBuilderFactory implements e {
  public static RoutingInfoFragmentBuilder provideInstance(
      Provider<RoutingInfoFragment> pageItemProvider) {
    return new RoutingInfoFragmentBuilder(pageItemProvider);
  }
}
