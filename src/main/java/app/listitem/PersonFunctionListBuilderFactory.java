/*
 * Static factory that builds a PersonFunctionListBuilder around the given provider of
 * PersonFunctionListScreen instances.
 */
package app.listitem;

import e8.e;

import javax.inject.Provider;

/**
 * Factory for {@link PersonFunctionListBuilder}.
 */
public final class PersonFunctionListBuilderFactory implements e {
  public static PersonFunctionListBuilder create(
      Provider<PersonFunctionListScreen> pageItemProvider) {
    return new PersonFunctionListBuilder(pageItemProvider);
  }
}
