/*
 * Static factory that builds a CustomEntityListBuilder from a list provider.
 */
package app.entitylist;

import javax.inject.Provider;

public final class CustomEntityListBuilderFactory implements e8.e {
  public static CustomEntityListBuilder create(
      Provider<CustomEntityList> lazyListProvider) {
    return new CustomEntityListBuilder(lazyListProvider);
  }
}
