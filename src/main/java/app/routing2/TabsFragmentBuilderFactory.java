package app.routing2;

import javax.inject.Provider;

import e8.e;

/**
 * Static factory that wraps the given provider of TabsFragment items in a new TabsFragmentBuilder.
 */
public final class TabsFragmentBuilderFactory implements e {
  public static TabsFragmentBuilder provideInstance(Provider<TabsFragment> pageItemProvider) {
    return new TabsFragmentBuilder(pageItemProvider);
  }
}
