/*
 * Static factory that creates a DetailPageFragmentBuilder from the given fragment provider.
 */
package detail.page;

import javax.inject.Provider;

public final class DetailPageFragmentBuilderFactory implements e8.e {
  public static DetailPageFragmentBuilder newInstance(Provider<DetailPageFragment> pageItemProvider) {
    return new DetailPageFragmentBuilder(pageItemProvider);
  }
}
