/*
 * Static factory that creates a StandListFragmentBuilder from the given fragment provider.
 */
package stand.list;

import javax.inject.Provider;

public final class StandListFragmentBuilderFactory implements e8.e {
  public static StandListFragmentBuilder newInstance(Provider<StandListFragment> pageItemProvider) {
    return new StandListFragmentBuilder(pageItemProvider);
  }
}
