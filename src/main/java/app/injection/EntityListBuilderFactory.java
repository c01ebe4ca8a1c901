/*
 * Static factory that creates an EntityListBuilder from a fragment provider.
 */
package app.injection;

import e8.e;

import javax.inject.Provider;

public final class EntityListBuilderFactory implements e {
  public static EntityListBuilder newInstance(Provider<EntityListFragment> provider) {
    return new EntityListBuilder(provider);
  }
}
