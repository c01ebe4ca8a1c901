/*
 * Static factory that builds a PersonListBuilder around the given provider of PersonListScreen
 * instances.
 */
package app.listitem;

import e8.e;

import javax.inject.Provider;

/**
 * Factory for {@link PersonListBuilder}.
 */
public final class PersonListBuilderFactory implements e {
  public static PersonListBuilder newInstance(Provider<PersonListScreen> pageItemProvider) {
    return new PersonListBuilder(pageItemProvider);
  }
}
