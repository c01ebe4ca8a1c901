/*
 * Static factory returning a new StandListBuilder built on the given fragment provider.
 */
package app.organization;

import e8.e;

import javax.inject.Provider;

public final class StandListBuilderFactory implements e {
  public static StandListBuilder newInstance(Provider<StandListFragment> fragmentProvider) {
    return new StandListBuilder(fragmentProvider);
  }
}
